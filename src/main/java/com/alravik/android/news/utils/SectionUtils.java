package com.alravik.android.news.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.SectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SectionUtils {
	public static final String TOPICS_CST_NAME = "mytopics";
	public static final String MAGICAL_HOME_NAME = "home";
	public static final String SAVED_CST_NAME = "saved articles";
	public static final String SEARCH_CST_NAME = "search";
	public static final String MAGICAL_TOP_STORIES_DISPLAY_NAME = "Top Stories";
	public static final String MAGICAL_FORYOU_NAME = "foryou";
	public static final String MAGICAL_USATODAY_NETWORK_DISPLAY_NAME = "USA TODAY NETWORK";
	public static final String MAGICAL_POPULAR_NAME = "popular";
	public static final String POPULAR_CST_NAME = "News";
	private static final String MAGICAL_SUDOKU_NAME = "sudoku";
	public static final String MAGICAL_MARKETPLACE_NAME = "marketplace";
	public static final String AR_ID_PREFIX = "ar_experienceID=";
	/**
	 * Both name sets are static and filled only on the first rearrangeModuleList call, so they
	 * persist for the life of the process.
	 */
	private static Set<String> ambiguousModuleNames = new HashSet<String>();
	private static Set<String> allModuleNames = new HashSet<String>();
	/** A negative number indicates no simple section occurs */
	private static int positionOfFirstSimpleSection = -1;

	private static int MAX_HOME_SCREEN_SECTION_SHORTCUTS = 4;

	/**
	 * Records passed module as most recent in sharedPreferences. Also creates new
	 * Shortcuts
	 *
	 * @param context
	 * @param module
	 */
	public static void setMostRecentSection(Context context, NavModule module) {
		PreferencesManager.setMostRecentSection(context, getSectionName(module));
		if (Build.VERSION.SDK_INT >= 25 && ApplicationConfiguration.getAppConfig(context).getHomeScreenShortcutsEnabled()) {
			updateShortcuts(context);
		}
	}

	/**
	 * Updates passed <code>list</code> with the latest recent sections in preferences.
	 * Also adds to the passed <code>visitedSections</code> all recently visited sections
	 * that are ambiguous, if <code>visitedSections</code> is not null.
	 * Note that visitedSections should only be null when responding to a user
	 * choosing a section independently outside of the context of
	 * adding sections as RecentPoints.
	 */
	public static void updateRecentSections(Context context,
			Navigation navigation, List<NavModule> list, Set<String> visitedSections) {
		list.clear();
        for (String sectionName : PreferencesManager.getRecentSections(context)) {
			NavModule currentModule;
			// Entries stored as "child:parent" name an ambiguous section; only the part before the
			// colon is looked up, and only these entries go into visitedSections.
			if (sectionName.contains(":")) {
				String moduleWithParent[] = sectionName.split(":");
				sectionName = moduleWithParent[0];
				currentModule = navigation.getModuleByName(sectionName);
				if (currentModule != null && visitedSections != null) {
					visitedSections.add(currentModule.getName());
				}
			} else {
				currentModule = navigation.getModuleByName(sectionName);
			}
			// Names no longer found in the navigation are dropped, so the list can end up shorter
			// than the stored recent list.
			if (currentModule != null) {
				list.add(currentModule);
			}
		}
	}
	
	/**
	 * Adds any "simple sections" to the list of regular modules. Makes no effort
	 * to add them in any particular order, except to place them all after any
	 * regular sections. Note that this makes a big assumption about nav_config:
	 * just that all parent sections exist before child sections.
	 *
	 * @param listToRearrange
     * @param showSudoku - true if sudoku section should be added to section list
     * @param isUsaTodayNetworkApp - true if Usa Today Network app
	 * @return
	 */
	public static List<NavModule> rearrangeModuleList(
			List<? extends NavModule> listToRearrange, boolean showSudoku, boolean isUsaTodayNetworkApp) {
		List<NavModule> regularSections = new ArrayList<>();
		List<NavModule> simpleSections = new ArrayList<>();
		// Names are examined only while no name has been stored yet; later calls keep the sets
		// from the first call, even if the navigation changes.
		boolean noNamesStored = allModuleNames.isEmpty();
		NavModule marketplaceSection = null;
		for (int x = 0; x < listToRearrange.size(); x++) {
			NavModule module = listToRearrange.get(x);
			//Home is the first section in portrait deep linking mode and is an inaccessible "category" section.
			//foryou is never shown, sudoku only when enabled, and the network section is hidden in the network app
			if(module.getName().equalsIgnoreCase(MAGICAL_HOME_NAME) || module.getName().equalsIgnoreCase(MAGICAL_FORYOU_NAME) ||
					(!showSudoku && module.getName().equalsIgnoreCase(MAGICAL_SUDOKU_NAME))
					|| (isUsaTodayNetworkApp && module.getDisplayName().equalsIgnoreCase(MAGICAL_USATODAY_NETWORK_DISPLAY_NAME))){
				continue;
			}
			//We don't want to add MarketPlace to the main section's list, adding at the end
			else if(module.getName().equalsIgnoreCase(MAGICAL_MARKETPLACE_NAME)){
				marketplaceSection = module;
			}else if (isSimpleSection(module)) {
				simpleSections.add(module);
			} else {
				regularSections.add(module);
				if (noNamesStored) {
					examineModuleNames(module);
				}
			}
		}
		if (!simpleSections.isEmpty()) {
			// Records the index where the simple sections start. For example, 5 regular sections
			// followed by 2 simple ones gives 5. If there are no simple sections, the previous
			// value is kept.
			setPositionOfFirstSimpleSection(regularSections.size());
			regularSections.addAll(simpleSections);
		}
		//Add marketplace to the main list sections
		if(marketplaceSection != null){
			// Marketplace always goes last, after the simple sections, whatever its position in
			// the input.
			regularSections.add(marketplaceSection);
		}
		return regularSections;
	}

	/**
	 * Records first occurrences of non-ambiguous module names, and records second
	 * (or later) occurrences as ambiguous. For example, an "Austin" section for
	 * Strategies and another for News would record the Strategies info as
	 * unambiguous and the News section as ambiguous.
	 *
	 * @param module
	 */
	private static void examineModuleNames(NavModule module) {
		NavModule section;
		// A child that is a leading "Top Stories" maps back to the module itself, so its parent's
		// display name is the one counted.
		for (int z = 0; z < module.getChildren().size(); z++) {
			String sectionName = getSimpleSectionName(z, module);
			if (sectionName.equals(module.getName())) {
				section = module;
			} else {
				section = module.getModuleByName(sectionName);
			}

			// The first display name seen is recorded as unambiguous, and any repeat marks it as
			// ambiguous. The result therefore depends on the input order.
			if (allModuleNames.contains(section.getDisplayName())) {
				ambiguousModuleNames.add(section.getDisplayName());
			} else {
				allModuleNames.add(section.getDisplayName());
			}
		}
	}

	/**
	 * For general sections, this method treats a leading "Top Stories" child
	 * as standing for its parent section. Mimicks the behavior
	 * found in rearrangeModuleList and examineModuleNames.
	 *
	 * @param module
	 * @return the name (aka frontId) of a top category of sections, or the
	 * name of a section that has children, but is not a Top Stories
	 * section itself. For example, if passed a Top Stories section,
	 * returns <code>module.getParent().getName()</code>, or if passed Cats
	 * section, which begins with Cats Top Stories, returns <code>module.getName()</code>.
	 */
	private static String getSimpleSectionName(NavModule module) {
		String simpleSectionName = module.getName();

		NavModule parent = module.getParent();
		if (parent != null) {
			// Compares by reference, so only the exact first child object is treated as standing
			// for its parent.
			if (parent.getChildren().get(0) == module
					&& module.getDisplayName().equalsIgnoreCase(
							SectionUtils.MAGICAL_TOP_STORIES_DISPLAY_NAME)) {
				simpleSectionName = parent.getName();
			}
		}

		return simpleSectionName;
	}

	private static String getSectionName(NavModule module) {
		String name = getSimpleSectionName(module);
		NavModule parent = module.getParent();
		if (parent != null) {
			// A colon-qualified name is produced only for a real child whose display name is
			// ambiguous. For example, "news" under "naples" becomes "news:naples".
			if (!name.equals(parent.getName())) {
				String module_display_name = module.getDisplayName();
				if (ambiguousModuleNames.contains(module_display_name)) {
					name = name + ":" + parent.getName();
				}
			}
		}
		return name;
	}

	/**
	 * Treats a leading "Top Stories" child as standing for its parent
	 * section. A little different
	 * from getSimpleSectionName(NavModule module) in that this returns the name
	 * of the given child section or, under special circumstances, of
	 * <code>module.getName()</code>.
	 *
	 * @param i      the index of the child section
	 * @param module
	 * @return the name (aka frontId) of a top category of sections, or the
	 * name of the given child section.
	 */
	private static String getSimpleSectionName(int i, NavModule module) {
		NavModule child = module.getChildren().get(i);
		String simpleSectionName = child.getName();

		if (i == 0
				&& child.getDisplayName().equalsIgnoreCase(
						SectionUtils.MAGICAL_TOP_STORIES_DISPLAY_NAME)) {
			simpleSectionName = module.getName();
		}

		return simpleSectionName;
	}

	/**
	 * Returns true if the input module is a simple section. Specifically, it's
	 * a section with at most one child.
	 *
	 * @param module
	 * @return true if the input module is a simple section
	 */
	public static boolean isSimpleSection(NavModule module) {
		// A module with null children or fewer than 2 children counts as simple.
		return (module.getChildren() == null) || (module.getChildren().size() < 2);
	}

	/**
	 * Returns the "section name" (boy, is the term confusing) for passed NavModule where the
	 * section name is a String made up of frontIds, separated by a ":" IF the
	 * corresponding <code>module</code>'s display name is ambiguous. For example, if a Naples
	 * section stores recency info as a module with name "news" and display
	 * name "Naples", the returned name will be "news:naples" because there are presently
	 * two sections with a display name of "Naples."
	 *
	 * @param i the index of the selected child
	 * @param parent the parent of the selected child
	 * @return The "section name" (frontId) of passed in module.
	 */
	public static String getSectionName(int i, NavModule parent) {
		String simpleChildSectionName = getSimpleSectionName(i, parent);
		// When index 0 is a "Top Stories" child, the parent's own name is returned unqualified.
		if (!simpleChildSectionName.equals(parent.getName())) {
			NavModule child = parent.getModuleByName(simpleChildSectionName);
			String child_display_name = child.getDisplayName();
			if (ambiguousModuleNames.contains(child_display_name)) {
				simpleChildSectionName = simpleChildSectionName + ":" + parent.getName();
			}
		}
		return simpleChildSectionName;
	}

	private static int determineShortcutIconResource(Context context,
			NavModule currentModule) {
		// Select appropriate icon
		SectionEnum section = SectionEnum.toUpperCaseValueOf(
				(currentModule.getParent() != null) ? currentModule.getParent().getName()
						: currentModule.getName(), context);
		return section.getShortcutIcon();
	}

	public static void initShortcuts(Context context, boolean shouldHaveShortcuts) {
		// Dynamic shortcuts require API 25 (N_MR1), so nothing happens on older devices.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			if (shouldHaveShortcuts) {
				updateShortcuts(context);
			} else {
				ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
				if (shortcutManager != null) {
					shortcutManager.removeAllDynamicShortcuts();
				}
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.N_MR1)
	private static void updateShortcuts(Context context) {
		ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
		Navigation navigation = NewsContent.getNavigation(
				context.getApplicationContext(), R.raw.nav_config, new NavigationTransformer());

		List<NavModule> sections = new ArrayList<NavModule>();
		updateRecentSections(context, navigation, sections, null);
		// Recent sections are reversed before being trimmed, so the capacity is filled from the
		// reversed end of the list.
		Collections.reverse(sections);
		// The static cap can only be lowered, and the lowered value then applies to every later
		// call.
		if(MAX_HOME_SCREEN_SECTION_SHORTCUTS > shortcutManager.getMaxShortcutCountPerActivity()){
			MAX_HOME_SCREEN_SECTION_SHORTCUTS = shortcutManager.getMaxShortcutCountPerActivity();
		}
		if (sections.size() > MAX_HOME_SCREEN_SECTION_SHORTCUTS) {
			sections = sections.subList(0, MAX_HOME_SCREEN_SECTION_SHORTCUTS);
		}

		List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>(sections.size());
		for (int i = 0; i < sections.size(); i++) {
			NavModule module = sections.get(i);
			String name = module.getDisplayName();
			// The module name is used as the shortcut id, so two modules with the same name would
			// produce duplicate ids.
			ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, module.getName())
					.setShortLabel(name)
					.setLongLabel(name)
					.setIcon(Icon.createWithResource(context, determineShortcutIconResource(context, module)))
					.setIntent(DeepLinkUtilities.getFrontIntent(context, module).setAction(Intent.ACTION_VIEW))
					.build();
			shortcuts.add(shortcutInfo);
			// Only the first shortcut is reported as used.
			if ((i == 0) && (shortcutManager != null)) {
				shortcutManager.reportShortcutUsed(shortcutInfo.getId());
			}
		}
		if (shortcutManager != null) {
			shortcutManager.setDynamicShortcuts(shortcuts);
		}

	}

	/**
	 * This method depends on nav_config.xml being configured correctly with ambiguous
	 * sections in unique groups. A section is considered ambiguous if another
	 * section shares the same display name, but has a different parent. Note: Section
	 * name capitalization may need to be addressed. For example "Health" and "health"
	 * are the same section.
	 *
	 * @param module the module whose clickable display name needs to be handled
	 * @return the appropriate, unambiguous display name for clickable item
	 */
	public static String getUnambiguousSectionName(NavModule module) {
		String display_name = module.getDisplayName();

		// A "Top Stories" module is labelled with its parent's display name; for a top-level
		// module, getParentSection returns the module itself.
		if (module.getDisplayName().equalsIgnoreCase(
				SectionUtils.MAGICAL_TOP_STORIES_DISPLAY_NAME)) {
			display_name = getParentSection(module).getDisplayName();
		} else if (ambiguousModuleNames.contains(display_name)
				&& module.getParent() != null) {
			display_name = display_name + ": "
					+ module.getParent().getDisplayName();
		}

		return display_name;
	}

	public static int getPositionOfFirstSimpleSection() {
		return positionOfFirstSimpleSection;
	}

	private static void setPositionOfFirstSimpleSection(int positionOfFirstSimpleSection) {
		SectionUtils.positionOfFirstSimpleSection = positionOfFirstSimpleSection;
	}

    public static int getSectionColor(Context context, NavModule module) {
        NavModule parent;
        if (module.getParent() != null) {
            parent = module.getParent();
        } else {
            parent = module;
        }
        SectionEnum sectionEnum = SectionEnum.toUpperCaseValueOf(parent.getName(), context);
        return ContextCompat.getColor(context, sectionEnum.getNavHighlightColor());
    }

    public static NavModule getParentSection(NavModule module) {
        NavModule parent;
        if (module.getParent() != null) {
            parent = module.getParent();
        } else {
            parent = module;
        }
        return parent;
    }

	public static int getSectionColorByName(Context context, String categoryName){
		Navigation navigation =
				NewsContent.getNavigation(context, R.raw.nav_config);
		for (NavModule module: navigation.getAllModules()) {
			if (module.getDisplayName().equalsIgnoreCase(categoryName)) {
				return getSectionColor(context, module);
			}
		}
		// With no matching module, this returns the resolved news color int.
		return ContextCompat.getColor(context, R.color.navigation_news_color);
	}

	public static NavModule getSectionByFrontId(Context context, String frontId) {
		Navigation navigation =
				NewsContent.getNavigation(context, R.raw.nav_config);
		// The search covers each module and its direct children, and the first match on feed URL
		// suffix wins, ignoring case.
		for (NavModule module: navigation.getAllModules()) {
			if (module.getFeedUrlSuffixPhone().equalsIgnoreCase(frontId)) {
				return module;
			} else {
				if (null != module.getChildren()) {
					for (NavModule childModule : module.getChildren()) {
						if (childModule.getFeedUrlSuffixPhone().equalsIgnoreCase(frontId)) {
							return childModule;
						}
					}
				}
			}
		}
		return null;
	}
}
