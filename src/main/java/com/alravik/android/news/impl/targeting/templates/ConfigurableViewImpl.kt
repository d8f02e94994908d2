/*
 * Turns a nested map of view settings into a tree of ConfigurableViewImpl nodes and then renders
 * that tree as Android views. transform fills each node's fields from its map, recursing into
 * "subviews", and build wraps the root in a list item. onBind clears the item view and draws a
 * top-level "plain" or "image" node. It then stacks the children that makeView creates in a
 * vertical layout. Buttons, texts and images with a tapAction open ActivityDeepLink with a URI
 * built from that action.
 */
package com.alravik.android.news.impl.targeting.templates

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.adapter.SectionNewsListViewModel
import com.alravik.android.news.entities.targeting.Template.ConfigurableView
import com.alravik.android.news.impl.targeting.TransformUtil
import com.alravik.android.news.impl.targeting.templates.configurable_attrs.ButtonViewAttributes
import com.alravik.android.news.impl.targeting.templates.configurable_attrs.ConfigurableViewAttributes
import com.alravik.android.news.impl.targeting.templates.configurable_attrs.ImageViewAttributes
import com.alravik.android.news.impl.targeting.templates.configurable_attrs.PaddingViewAttributes
import com.alravik.android.news.impl.targeting.templates.configurable_attrs.PlainViewAttributes
import com.alravik.android.news.impl.targeting.templates.configurable_attrs.TextViewAttributes
import com.alravik.android.news.ui.activity.ActivityDeepLink
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils

import java.util.Locale

class ConfigurableViewImpl : ConfigurableView {

    /**
     * Holds the child nodes, which transform creates from the "subviews" list; only the node that
     * onBind draws has its children laid out.
     */
    private var subviews: List<ConfigurableView>? = null
    /**
     * Picks the attributes class in transform and the branch in onBind and makeView, so the same
     * string must be valid for both.
     */
    private var type: String? = null
    private var backgroundColor: String? = null
    private var tapAnalytics: String? = null
    private var tapAction: String? = null
    /**
     * Its concrete class follows type, as chosen in transform; makeView and onBind cast it without
     * a check, so a mismatch throws ClassCastException.
     */
    private var additionalInfo : ConfigurableViewAttributes? = null

    fun getSubviews(): List<ConfigurableView>? {
        return subviews
    }

    fun setSubviews(subviews: List<ConfigurableView>?) {
        this.subviews = subviews
    }

    fun getType(): String? {
        return this.type
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun getBackgroundColor(): String? {
        return this.backgroundColor
    }

    fun setBackgroundColor(backgroundColor: String?) {
        this.backgroundColor = backgroundColor
    }

    fun getTapAnalytics(): String? {
        return this.tapAnalytics
    }

    fun setTapAnalytics(tapAnalytics: String?) {
        this.tapAnalytics = tapAnalytics
    }

    fun getTapAction(): String? {
        return this.tapAction
    }

    fun setTapAction(tapAction: String?) {
        this.tapAction = tapAction
    }

    fun getAdditionalInfo(): ConfigurableViewAttributes? {
        return this.additionalInfo
    }

    fun setAdditionalInfo(additionalInfo: ConfigurableViewAttributes?) {
        this.additionalInfo = additionalInfo
    }
    override fun build(): NewsListViewModel.NewsListItem {
        // The item takes this node itself, so the values that transform set are the ones used when
        // the item is drawn.
        return SectionNewsListViewModel.ConfigurableViewItem(31, this)
    }

    override fun postProcess(): Boolean {
        return true
    }

    /**
     * Does nothing when subviews is null, but an empty list still adds an empty layout. The side
     * padding of 50 is in raw pixels, not dp. Each child comes from makeView, so its own subviews
     * are not built.
     */
    private fun buildSubviews(configurableView: ConfigurableViewImpl, parent: ViewGroup){
        val subviews : List<ConfigurableView>? = configurableView.subviews
        subviews?.let{
            val layout = LinearLayout(parent.context)
            layout.setOrientation(LinearLayout.VERTICAL)
            layout.setPadding(50,0,50,0)
            parent.addView(layout)
            it.forEach {
                val subviewView = it.makeView(parent.context)
                layout.addView(subviewView)
            }
        }
    }

    /**
     * A null itemView is ignored, and a view that is not a ViewGroup throws at the cast. Removing
     * all children first keeps a reused view from keeping the children of its last bind. Any type
     * other than "plain" or "image" throws.
     */
    override fun onBind(itemView: View?) {
         itemView?.let{
             val context = itemView.context
             val vg = itemView as ViewGroup
             vg.removeAllViews()
             when(type){
                 "plain"->{
                     // The parsed color is applied before the night-mode check. A badly formed
                     // color therefore still throws even when night mode would replace it.
                     backgroundColor?.let{itemView.setBackgroundColor(parseColor(it))}
                     // The night background replaces only a color that was actually given; a node
                     // with no backgroundColor keeps the view's current background.
                     if(PreferencesManager.getNightModeEnabled(context) && backgroundColor != null) {
                         itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))
                     }
                     buildSubviews(this, vg)
                 }
                 "image"->{
                     val viewAtts = additionalInfo as ImageViewAttributes
                     val imageView = FlexGlideImageView(context)
                     imageView.setImageUrl(viewAtts.imageURL)
                     // For "16/9", split gives ["16", "9"] and index 1 yields 9, which dpToPx then
                     // converts. A value with no "/" throws IndexOutOfBoundsException, and a part
                     // that is not a number becomes 0.
                     val aspectRatioHeight : Int? = viewAtts.aspectRatio.split("/")[1].toIntOrNull()
                     val heightPx = FrontUtils.dpToPx(context, aspectRatioHeight ?: 0)
                     imageView.setHeightRatio(heightPx)
                     imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                     vg.addView(imageView)
                     buildSubviews(this, vg)
                 }
                 else -> { throw IllegalArgumentException("Top Level of Configurable View can only be Plain or ImageView")}
             }
         }
    }

    /**
     * Types with no branch here, including "plain", return an empty View rather than throwing as
     * onBind does.
     */
    override fun makeView(context: Context): View {
        when(type){
            "button"->{
                val button = Button(context)
                val viewAtts = additionalInfo as ButtonViewAttributes
                button.setText(viewAtts.text)
                // A style other than "confirm" or "regular" leaves the platform's default button
                // look.
                when(viewAtts.style){
                    "confirm"->{
                        button.setBackground(ContextCompat.getDrawable(context, R.drawable.configurableview_confirm_button))
                        // The one-argument setTextAppearance exists only from API 23 (M), so older
                        // devices use the form that takes a Context.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                            button.setTextAppearance(context, R.style.configurableview_confirm_button)
                        } else{
                            button.setTextAppearance(R.style.configurableview_confirm_button)
                        }
                    }
                    "regular"->{
                        button.setBackground(ContextCompat.getDrawable(context, R.drawable.configurableview_regular_button))
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                            button.setTextAppearance(context, R.style.configurableview_regular_button)
                        } else{
                            button.setTextAppearance(R.style.configurableview_regular_button)
                        }
                    }
                }
                // Without a tapAction the button gets no click listener. Analytics are sent only
                // for a non-empty tapAnalytics value, and they are sent before the deep link
                // starts.
                if(tapAction != null){
                    button.setOnClickListener(){
                        val analytics = tapAnalytics
                        if(analytics != null){
                            if(analytics.length > 0) {
                                AnalyticsUtility.trackGenericEvent(analytics, context)
                            }
                        }
                        // The explicit component routes the VIEW intent to ActivityDeepLink,
                        // whatever other apps could handle the URI.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("usat://*.newsapp.example/$tapAction"), context, ActivityDeepLink::class.java))
                    }
                }
                return button
            }
            "padding" -> {
                val padAtts = additionalInfo as PaddingViewAttributes
                // padAtts.height is in dp. The view fills the parent's width and has no content,
                // so it acts only as a vertical spacer.
                val height = FrontUtils.dpToPx(context, padAtts.height)
                val paddingView = View(context)
                paddingView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
                return paddingView
            }
            "text"-> {
                val textView = TextView(context)
                val viewAtts = additionalInfo as TextViewAttributes
                textView.setText(viewAtts.text)
                // Lowercasing with Locale.ROOT lets "LEFT" match in any device locale. Any other
                // value, including an empty one, centers the text.
                val alignmentInt = when(viewAtts.alignment.lowercase(Locale.ROOT)){
                    "left"->{View.TEXT_ALIGNMENT_VIEW_START}
                    "right"->{View.TEXT_ALIGNMENT_VIEW_END}
                    else->{View.TEXT_ALIGNMENT_CENTER}
                }
                textView.setTextAlignment(alignmentInt)
                if(viewAtts.style == "title"){
                    TextViewCompat.setTextAppearance(textView, R.style.configurableview_title)
                    // Setting the size after the style overrides any size in the style; the float
                    // is read as sp, so titles are 22sp and body text is 15sp.
                    textView.setTextSize(22f)
                } else{
                    TextViewCompat.setTextAppearance(textView,R.style.configurableview_body)
                    textView.setTextSize(15f)
                }
                // Unlike buttons, taps on text and images send no analytics event.
                if(tapAction != null){
                    textView.setOnClickListener(){
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("usat://*.newsapp.example/${tapAction}"), context, ActivityDeepLink::class.java))
                    }
                }
                return textView
            }
            "image" ->{
                val imageView = FlexGlideImageView(context)
                val viewAtts = additionalInfo as ImageViewAttributes
                imageView.setImageUrl(viewAtts.imageURL)
                // For "16/9", the height ratio comes from 9dp and the width ratio from 16dp, each
                // converted to pixels, so the view keeps a 16:9 shape.
                val aspectRatioHeight : Int? = viewAtts.aspectRatio.split("/")[1].toIntOrNull()
                val heightPx = FrontUtils.dpToPx(context, aspectRatioHeight ?: 0)
                val aspectRatioWidth : Int? = viewAtts.aspectRatio.split("/")[0].toIntOrNull()
                val widthPx = FrontUtils.dpToPx(context, aspectRatioWidth ?: 0)
                imageView.setHeightRatio(heightPx)
                imageView.setWidthRatio(widthPx)
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                if(tapAction != null){
                    imageView.setOnClickListener(){
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("usat://*.newsapp.example/${tapAction}"), context, ActivityDeepLink::class.java))
                    }
                }
                return imageView
            }
            "actionText"->{
                val textView = TextView(context)
                val viewAtts = additionalInfo as TextViewAttributes
                // LinkMovementMethod makes the links in the HTML text respond to taps, so this
                // type needs no tapAction listener.
                textView.movementMethod = LinkMovementMethod.getInstance()
                // Links take standard_link_color, while the rest of the text takes accent_color
                // from the next line.
                textView.text = Utils.getTextFromHtml(viewAtts.text, ContextCompat.getColor(context, R.color.standard_link_color))
                textView.setTextColor(ContextCompat.getColor(context, R.color.accent_color))
                val alignmentInt = when(viewAtts.alignment.lowercase(Locale.ROOT)){
                    "left"->{View.TEXT_ALIGNMENT_VIEW_START}
                    "right"->{View.TEXT_ALIGNMENT_VIEW_END}
                    else->{View.TEXT_ALIGNMENT_CENTER}
                }
                textView.setTextAlignment(alignmentInt)
                if(viewAtts.style == "title"){
                    TextViewCompat.setTextAppearance(textView, R.style.configurableview_title)
                    textView.setTextSize(22f)
                }else{
                    TextViewCompat.setTextAppearance(textView,R.style.configurableview_body)
                    textView.setTextSize(15f)
                }
                return textView
            }
        }
        return View(context)
    }

    /**
     * Fills this node in place and returns it. type must be read first because the attributes
     * class for additionalInfo depends on it, so a map without "type" throws. A value that is not
     * a String throws ClassCastException at its cast.
     */
    override fun transform(input: Map<String, Any?>): ConfigurableView {
        TransformUtil.transform({ data ->
            data["type"]?.let {
                type = it as String
            }
            type?: throw IllegalArgumentException("view type is not set")
            data["tapAction"]?.let {
                // Keep only what follows the deep link scheme
                if(it as String is CharSequence && (it as String).contains("usat://")){
                    tapAction = (it as String).substring((it as String).indexOf("usat://")+7)
                }else {
                    tapAction = it as String
                }
            }
            data["tapAnalytics"]?.let {
                tapAnalytics = it as String
            }
            data["backgroundColor"]?.let {
                backgroundColor = it as String
            }
            data["additionalInfo"]?.let { info ->
                val ciAttributes : ConfigurableViewAttributes? = when(type){
                    "button"->{ButtonViewAttributes()}
                    "padding"->{PaddingViewAttributes()}
                    "text"->{TextViewAttributes()}
                    "image"->{ImageViewAttributes()}
                    "plain"->{PlainViewAttributes()}
                    "actionText"->{TextViewAttributes()}
                    else->{null}
                }
                ciAttributes?.let {
                    // The lambda ends in an assignment and so returns Unit. The elvis throw
                    // therefore fires only when the type has no attributes class.
                    additionalInfo = ciAttributes.transform(info as Map<String, Any>)
                }?:throw IllegalArgumentException("view with out a type or type of $type in configurableview")
            }
            data["subviews"]?.let{
                // Each element must be a map; it becomes a new node through the same transform, so
                // the tree can nest to any depth.
                subviews = (it as MutableList<*>).map{ v -> ConfigurableViewImpl().transform(v as Map<String, Any?>)}
            }
        }, input, ConfigurableViewImpl::class.java.simpleName)
        return this
    }

    // Accepts #RGB, #RRGGBB or #RRGGBBAA; the last is reordered to Android's #AARRGGBB
    fun parseColor(rgbaHex: String): Int {
        // The length includes the leading character, which is never checked to be "#". Any length
        // other than 4, 7 or 9 throws, as does a bad digit inside Color.parseColor.
        return when(rgbaHex.length){
            4->{
                // This doubles each of the three digits, so "#abc" becomes "#aabbcc" before
                // parsing.
                val backColorString = ("#" + rgbaHex.substring(1).map { "$it$it" }.joinToString(""))
                 Color.parseColor(backColorString)
            }
            7->{
                Color.parseColor(rgbaHex)
            }
            // For "#11223380", the RGB part is "112233" and the alpha part is "80", which gives
            // "#80112233".
            9->{
                val rgbPart = (rgbaHex.substring(1,7))
                val alphaPart = (rgbaHex.substring(7))
                val newRgba = ("#"+alphaPart+rgbPart)
                Color.parseColor(newRgba)
            }
            else -> throw IllegalArgumentException("Unknown color")
        }
    }
}
