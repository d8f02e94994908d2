/*
 * Maps layout resource ids and root-view tags to binding classes for the androidx data binding
 * library. A static SparseIntArray turns each R.layout id into a local constant from 1 to 17.
 * getDataBinder switches on that constant and, after checking that the root view's tag equals the
 * expected "layout/<name>_0" string, constructs the matching binding. getLayoutId runs the reverse
 * lookup, from tag to R.layout id, through a HashMap, and convertBrIdToString turns numeric
 * binding variable ids into their names. collectDependencies returns one further mapper from the
 * base adapters package.
 */
package com.alravik.android.news;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.databinding.ActivityCommentBindingImpl;
import com.alravik.android.news.databinding.CreateAccountCtaBindingImpl;
import com.alravik.android.news.databinding.FragmentCoralCommentingBindingImpl;
import com.alravik.android.news.databinding.FragmentFollowableTopicListBindingImpl;
import com.alravik.android.news.databinding.FragmentFollowableTopicListContactCtaBindingImpl;
import com.alravik.android.news.databinding.FragmentFollowableTopicListItemBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsEmptyBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListFooterItemBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListHeaderItemBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListItemBindingImpl;
import com.alravik.android.news.databinding.PaywallBlockerModalBindingImpl;
import com.alravik.android.news.databinding.PaywallViewBindingImpl;
import com.alravik.android.news.databinding.PaywallViewBlockingBindingImpl;
import com.alravik.android.news.databinding.PaywallViewNavigationBindingImpl;
import com.alravik.android.news.databinding.SubscriptionSelectionViewBindingImpl;
import com.alravik.android.news.databinding.TopicNotificationsSnackBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key, and getDataBinder treats any value not above 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYCOMMENT = 1;

  private static final int LAYOUT_CREATEACCOUNTCTA = 2;

  private static final int LAYOUT_FRAGMENTCORALCOMMENTING = 3;

  private static final int LAYOUT_FRAGMENTFOLLOWABLETOPICLIST = 4;

  private static final int LAYOUT_FRAGMENTFOLLOWABLETOPICLISTCONTACTCTA = 5;

  private static final int LAYOUT_FRAGMENTFOLLOWABLETOPICLISTITEM = 6;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSEMPTY = 7;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLIST = 8;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTFOOTERITEM = 9;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTHEADERITEM = 10;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTITEM = 11;

  private static final int LAYOUT_PAYWALLBLOCKERMODAL = 12;

  private static final int LAYOUT_PAYWALLVIEW = 13;

  private static final int LAYOUT_PAYWALLVIEWBLOCKING = 14;

  private static final int LAYOUT_PAYWALLVIEWNAVIGATION = 15;

  private static final int LAYOUT_SUBSCRIPTIONSELECTIONVIEW = 16;

  private static final int LAYOUT_TOPICNOTIFICATIONSSNACKBAR = 17;

  /**
   * Keys are R.layout ids and values are the local constants above. The capacity of 17 equals the
   * number of put calls in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Adding a layout takes four matching edits: a new constant, a put here, a case in
    // getDataBinder with its tag string, and an entry in InnerLayoutIdLookup; skipping any one
    // makes the layout resolve in one direction only.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_comment, LAYOUT_ACTIVITYCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_account_cta, LAYOUT_CREATEACCOUNTCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coral_commenting, LAYOUT_FRAGMENTCORALCOMMENTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followable_topic_list, LAYOUT_FRAGMENTFOLLOWABLETOPICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followable_topic_list_contact_cta, LAYOUT_FRAGMENTFOLLOWABLETOPICLISTCONTACTCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followable_topic_list_item, LAYOUT_FRAGMENTFOLLOWABLETOPICLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_empty, LAYOUT_FRAGMENTUSERGUPTOPICPREFSEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list_footer_item, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTFOOTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list_header_item, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list_item, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_blocker_modal, LAYOUT_PAYWALLBLOCKERMODAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_view, LAYOUT_PAYWALLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_view_blocking, LAYOUT_PAYWALLVIEWBLOCKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_view_navigation, LAYOUT_PAYWALLVIEWNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_selection_view, LAYOUT_SUBSCRIPTIONSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.topic_notifications_snack_bar, LAYOUT_TOPICNOTIFICATIONSSNACKBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId that was never registered comes back as 0, skips the whole block and ends in the
    // null return at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so views from other
      // layouts never reach the null-tag check.
      final Object tag = view.getTag();
      // A handled layout whose root view carries no tag throws instead of returning null, so a
      // caller cannot mistake it for an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For example, R.layout.paywall_view maps to 13, so the tag must be exactly
      // "layout/paywall_view_0". Each case calls equals on the string literal, so a tag that is
      // not a String, or a different string, fails the match and reaches the
      // IllegalArgumentException, whose message includes the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMENT: {
          if ("layout/activity_comment_0".equals(tag)) {
            return new ActivityCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATEACCOUNTCTA: {
          if ("layout/create_account_cta_0".equals(tag)) {
            return new CreateAccountCtaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_account_cta is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCORALCOMMENTING: {
          if ("layout/fragment_coral_commenting_0".equals(tag)) {
            return new FragmentCoralCommentingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coral_commenting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWABLETOPICLIST: {
          if ("layout/fragment_followable_topic_list_0".equals(tag)) {
            return new FragmentFollowableTopicListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followable_topic_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWABLETOPICLISTCONTACTCTA: {
          if ("layout/fragment_followable_topic_list_contact_cta_0".equals(tag)) {
            return new FragmentFollowableTopicListContactCtaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followable_topic_list_contact_cta is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWABLETOPICLISTITEM: {
          if ("layout/fragment_followable_topic_list_item_0".equals(tag)) {
            return new FragmentFollowableTopicListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followable_topic_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSEMPTY: {
          if ("layout/fragment_user_gup_topic_prefs_empty_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLIST: {
          if ("layout/fragment_user_gup_topic_prefs_list_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTFOOTERITEM: {
          if ("layout/fragment_user_gup_topic_prefs_list_footer_item_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListFooterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list_footer_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTHEADERITEM: {
          if ("layout/fragment_user_gup_topic_prefs_list_header_item_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTITEM: {
          if ("layout/fragment_user_gup_topic_prefs_list_item_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLBLOCKERMODAL: {
          if ("layout/paywall_blocker_modal_0".equals(tag)) {
            return new PaywallBlockerModalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_blocker_modal is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLVIEW: {
          if ("layout/paywall_view_0".equals(tag)) {
            return new PaywallViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLVIEWBLOCKING: {
          if ("layout/paywall_view_blocking_0".equals(tag)) {
            return new PaywallViewBlockingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_view_blocking is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLVIEWNAVIGATION: {
          if ("layout/paywall_view_navigation_0".equals(tag)) {
            return new PaywallViewNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_view_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONSELECTIONVIEW: {
          if ("layout/subscription_selection_view_0".equals(tag)) {
            return new SubscriptionSelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TOPICNOTIFICATIONSSNACKBAR: {
          if ("layout/topic_notifications_snack_bar_0".equals(tag)) {
            return new TopicNotificationsSnackBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for topic_notifications_snack_bar is invalid. Received: " + tag);
        }
      }
    }
    // All 17 constants have a case above, so this line is reached only for layout ids missing from
    // INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Variant for a layout whose binding would span several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view variant, a handled layout with an untagged first view throws
        // rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a handled layout with a tagged first view falls through
      // to null; no layout in this mapper is bound from a views array.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Looks up the R.layout id for a root-view tag such as "layout/paywall_view_0".
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unregistered tag, so callers see one "not found"
    // value for both.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key; the null check below keeps the unboxing to int
    // from throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding variable id to its name using InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside the registered 0 to 20 range, and that null is
    // passed straight to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the other mappers this one depends on.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 1 matches the single mapper added below; the list is built fresh on
    // every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder class is initialized by the JVM only on its first use, so this table is filled the
   * first time convertBrIdToString runs, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 21 equals the number of entries, ids 0 through 20.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Id 0 is the "_all" entry; ids 1 to 20 hold variable names in alphabetical order, one per
      // id with no gaps.
      sKeys.put(0, "_all");
      sKeys.put(1, "createAccountEvent");
      sKeys.put(2, "dismissEvent");
      sKeys.put(3, "event");
      sKeys.put(4, "followableTopicConfig");
      sKeys.put(5, "followableTopicListListener");
      sKeys.put(6, "footer");
      sKeys.put(7, "header");
      sKeys.put(8, "interactionHandler");
      sKeys.put(9, "isChecked");
      sKeys.put(10, "isEmpty");
      sKeys.put(11, "isInitialized");
      sKeys.put(12, "itemListener");
      sKeys.put(13, "listener");
      sKeys.put(14, "onCheckedChangeListener");
      sKeys.put(15, "paywallBlockingViewModel");
      sKeys.put(16, "paywallViewModel");
      sKeys.put(17, "signInEvent");
      sKeys.put(18, "topic");
      sKeys.put(19, "topicListListener");
      sKeys.put(20, "viewModel");
    }
  }

  /**
   * This holder is initialized lazily in the same way, on the first getLayoutId call with a
   * non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 17 keys are the same tag strings that getDataBinder compares against, each mapped back
     * to its R.layout id; this table and INTERNAL_LAYOUT_ID_LOOKUP must stay in step.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_comment_0", R.layout.activity_comment);
      sKeys.put("layout/create_account_cta_0", R.layout.create_account_cta);
      sKeys.put("layout/fragment_coral_commenting_0", R.layout.fragment_coral_commenting);
      sKeys.put("layout/fragment_followable_topic_list_0", R.layout.fragment_followable_topic_list);
      sKeys.put("layout/fragment_followable_topic_list_contact_cta_0", R.layout.fragment_followable_topic_list_contact_cta);
      sKeys.put("layout/fragment_followable_topic_list_item_0", R.layout.fragment_followable_topic_list_item);
      sKeys.put("layout/fragment_user_gup_topic_prefs_empty_0", R.layout.fragment_user_gup_topic_prefs_empty);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_0", R.layout.fragment_user_gup_topic_prefs_list);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_footer_item_0", R.layout.fragment_user_gup_topic_prefs_list_footer_item);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_header_item_0", R.layout.fragment_user_gup_topic_prefs_list_header_item);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_item_0", R.layout.fragment_user_gup_topic_prefs_list_item);
      sKeys.put("layout/paywall_blocker_modal_0", R.layout.paywall_blocker_modal);
      sKeys.put("layout/paywall_view_0", R.layout.paywall_view);
      sKeys.put("layout/paywall_view_blocking_0", R.layout.paywall_view_blocking);
      sKeys.put("layout/paywall_view_navigation_0", R.layout.paywall_view_navigation);
      sKeys.put("layout/subscription_selection_view_0", R.layout.subscription_selection_view);
      sKeys.put("layout/topic_notifications_snack_bar_0", R.layout.topic_notifications_snack_bar);
    }
  }
}
