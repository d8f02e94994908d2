/*
 * Models a text article whose body is an ordered list of elements, some of which point at assets
 * by id. transform() runs the parent transform, requires a body list and may move the
 * layout-priority asset to the front of the body. Once assets are populated, processAssets() drops
 * every body reference whose value matches no known asset id.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The basic Content item for text-bearing articles.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextContent extends AbstractArticle implements Transformable {

	private static final long serialVersionUID = -3820064239590097120L;
	public List<BodyElementImpl> bodyElements;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<? extends BodyElement> getBodyElements() {
		return this.bodyElements;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<BodyElementImpl> getInternalBodyElements() {
		return this.bodyElements;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBodyElements(List<BodyElementImpl> elements) {
		this.bodyElements = elements;
	}

	/**
	 * {@inheritDoc}
	 */
	@JsonIgnore
	@Override
	public Content.ContentType getContentType() {
		return Content.ContentType.TEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processAssets() {
		super.processAssets();
		// The ids are gathered into a set first, so each body reference's value is checked with
		// one lookup instead of a scan over all assets.
		Set<String> assetIds = new HashSet<String>();
		for (Asset asset : getAssets()) {
			assetIds.add(asset.getId());
		}
		Iterator<BodyElementImpl> bodyElementsIter = this.bodyElements
				.iterator();
		while (bodyElementsIter.hasNext()) {
			BodyElement bodyElement = bodyElementsIter.next();
			if (bodyElement instanceof BodyAssetReference) {
				if (!assetIds.contains(bodyElement.getValue())) {
					bodyElementsIter.remove();
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transform() throws InvalidEntityException {
		super.transform();
		if (this.bodyElements == null) {
			throw new InvalidEntityException("null bodyElements");
		}
		// All existing references to the priority asset are removed and one new reference is
		// inserted at index 0, so it appears exactly once, at the start. For example, a body of
		// [text, ref a2, text, ref a1] with priority a1 becomes [ref a1, text, ref a2, text].
		if (requiresContentApiBodyTransform && layoutPriorityAsset != null) {
			Iterator<BodyElementImpl> bodyElementsIterator = bodyElements
					.iterator();
			while (bodyElementsIterator.hasNext()) {
				BodyElement element = bodyElementsIterator.next();
				if (element instanceof BodyAssetReference) {
					if (layoutPriorityAssetId.equals(element.getValue())) {
						bodyElementsIterator.remove();
					}
				}
			}
			BodyAssetReference reference = new BodyAssetReference();
			reference.setValue(String.valueOf(layoutPriorityAssetId));
			bodyElements.add(0, reference);
		}
		if (areAssetsPopulated()) {
			processAssets();
		}
	}
}
