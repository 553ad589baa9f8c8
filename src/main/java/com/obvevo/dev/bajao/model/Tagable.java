package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * <p>
 * Base class for list items that keep a tag and retrieve it when needed.
 * </p>
 */
public abstract class Tagable implements Parcelable, Cloneable {
	/**
	 * Reads in the same order writeToParcel writes: the single tag, then the keyed tags.
	 */
	protected Tagable(Parcel in) {
		// The app's own loader: the boot loader behind Object and SparseArray knows no app class.
		tag = in.readParcelable(Tagable.class.getClassLoader());
		mKeysTags = in.readSparseArray(Tagable.class.getClassLoader());
	}

	public Tagable() {
	}

	private Object						tag;
	private SparseArray<Object>	mKeysTags;

	/**
	 * Sets the tag.
	 * 
	 * @param index
	 *            the index
	 * @param tag
	 *            the tag
	 */
	public final void setTag(int index, Object tag) {
		// The keyed map is created lazily, on the first indexed tag.
		if (mKeysTags == null) mKeysTags = new SparseArray<Object>();
		mKeysTags.put(index, tag);
	}

	/**
	 * Removes the tag.
	 * 
	 * @param index
	 *            the index
	 */
	public final void removeTag(int index) {
		if (mKeysTags != null) mKeysTags.delete(index);
	}

	/**
	 * Gets the tag.
	 * 
	 * @return the tag
	 */
	public final Object getTag() {
		return tag;
	}

	/**
	 * Sets the tag.
	 * 
	 * @param data
	 *            the data
	 */
	public final void setTag(Object data) {
		tag = data;
	}

	/**
	 * Gets the tag.
	 * 
	 * @param index
	 *            the index
	 * @return the tag
	 */
	public final Object getTag(int index) {
		// Returns null both when no keyed tag was ever set and when the index is absent.
		if (mKeysTags == null || mKeysTags.size() == 0) return null;
		return mKeysTags.get(index);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The tag must be null or Parcelable when the item is written, or this cast throws; the
		// keyed tags must be values a Parcel can write.
		dest.writeParcelable((Parcelable) tag, flags);
		dest.writeSparseArray(mKeysTags);
	}

	/**
	 * Shares the source's keyed map instead of copying it, so later setTag(int, Object) or
	 * removeTag calls on either object are seen by both.
	 */
	public void copyTags(Tagable mTagable) {
		this.mKeysTags = mTagable.mKeysTags;
		this.tag = mTagable.tag;
	}
}
