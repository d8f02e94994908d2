package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.exceptions.InvalidEntityException;

/**
 * Default Jackson-friendly Abstract implementation of body elements.
 * Provides implementations of interface methods and some fields.
 * All concrete implementations should extend this class as opposed to
 * extending some other class or implementing the BodyElement interface.
 */
@JsonSubTypes({
    // Values of "type" other than "text" or "asset" become UnknownBodyElement instead of throwing,
    // because of defaultImpl below.
    @JsonSubTypes.Type(value = BodyTextElement.class, name= "text"),
    @JsonSubTypes.Type(value = BodyAssetReference.class, name= "asset"),
})

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, visible=true, property="type", defaultImpl = UnknownBodyElement.class)
public abstract class BodyElementImpl implements BodyElement, Transformable {
    private static final long serialVersionUID = -7221173003405101836L;

    // Holds the raw element value as parsed, with no processing; subclasses validate it in
    // transform.
    protected String value;

    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the raw value of this element; used by JSON parsing.
     */
    @Override
    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public abstract BodyElement.BodyElementType getType();


    /**
     * Part of the Transformable contract.
     */
    @Override
    public void transform() throws InvalidEntityException {
    }
}
