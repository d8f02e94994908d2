/*
 * Holds one text paragraph of an article body and, on transform, rejects it when it is null or has
 * no visible content once markup is removed. The value arrives through the inherited setter during
 * JSON parsing, so transform must run after parsing. The stripped string is used only for the
 * emptiness check; the stored value is never changed.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.exceptions.InvalidEntityException;

/**
 * Represents a body element that requires the insertion of text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BodyTextElement extends BodyElementImpl implements Transformable {

    /**
     * Both flags are constant true, so only the last branch of transform runs. The other two
     * patterns are reached only if a flag is switched off.
     */
    private static final boolean ENABLE_HTML_IN_ARTICLE_BODY = true;
    private static final boolean ENABLE_LINKS_IN_ARTICLE_BODY = true;

    private static final String ALL_TAGS_AND_WHITESPACE = "<[^>]*>|&nbsp;|\\s";
    /**
     * Matches any tag except an opening or closing anchor. For example "<b>" and "</p>" match, and
     * so does "<abbr>", but "<a href=x>" and "</a>" do not.
     */
    private static final String ALL_EXCEPT_LINKS = "<(?!\\/?a(?=>|\\s.*>))\\/?.*?>";
    private static final String ALL_TAGS = "<[^>]*>";

    private static final long serialVersionUID = -5788585449220009042L;

    public BodyTextElement() {
    }

    @Override
    public BodyElementType getType() {
        return BodyElementType.TEXT;
    }

    @SuppressWarnings("unused") // used by Jackson
    @JsonProperty("type")
    public String getElementType() {
        return getType().getCanonicalName();
    }


    @Override
    public void transform() throws InvalidEntityException {
        super.transform();
        
        String bodyTextValue = getValue();

        // A missing value is an error in its own right, and this check also keeps the replaceAll
        // calls below from running on null.
        if (bodyTextValue == null) {
            throw new InvalidEntityException("null body text value");
        }

        String bodyText;
        if (!ENABLE_HTML_IN_ARTICLE_BODY) {
            bodyText = bodyTextValue.replaceAll(ALL_TAGS, "").trim();

        } else if (!ENABLE_LINKS_IN_ARTICLE_BODY) {
            bodyText = bodyTextValue.replaceAll(ALL_EXCEPT_LINKS, "").trim();

        } else {
            //Remove tags, &nbsp; entities and whitespace for the emptiness check
            bodyText = bodyTextValue.replaceAll(ALL_TAGS_AND_WHITESPACE, "");

        }
        // For example "<p>&nbsp; </p>" strips to "" and the paragraph is rejected, while
        // "<p>Hi</p>" leaves "Hi" and passes.
        if (bodyText.length() == 0) {
            throw new InvalidEntityException("Empty paragraph: " + bodyTextValue);
        }

    }
}
