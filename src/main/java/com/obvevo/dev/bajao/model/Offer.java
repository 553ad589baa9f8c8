/*
 * A value object for one plan benefit that can be parcelled and compared. All five fields take
 * part in equals and hashCode, so two offers match only when every field matches, nulls included.
 * The parcel carries the same five strings in a fixed order that writeToParcel and the Parcel
 * constructor share.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a Plan gives: a count of one content type (PlanParser reads it from an Offer element).
 */
public class Offer implements Parcelable {
	private String id;
	private String name;
	private String type;
	private String typeId;
	/**
	 * The count is kept as text; nothing here parses it as a number.
	 */
	private String count;

	public Offer() {
		super();
	}

	private Offer(Parcel in) {
		id = in.readString();
		name = in.readString();
		type = in.readString();
		typeId = in.readString();
		count = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Offer)) return false;

		Offer offer = (Offer) o;

		// Each check treats null as equal only to null, and the first field that differs ends the
		// comparison with false.
		if (id != null ? !id.equals(offer.id) : offer.id != null) return false;
		if (name != null ? !name.equals(offer.name) : offer.name != null) return false;
		if (type != null ? !type.equals(offer.type) : offer.type != null) return false;
		if (typeId != null ? !typeId.equals(offer.typeId) : offer.typeId != null) return false;
		if (count != null ? !count.equals(offer.count) : offer.count != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds in the same fields equals uses, multiplying by 31 at each step and using 0 for
		// null. For an offer whose only set field is count "5", every step stays 0 until the last
		// one gives 31*0 + 53 = 53.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (typeId != null ? typeId.hashCode() : 0);
		result = 31 * result + (count != null ? count.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(typeId);
		dest.writeString(count);
	}

	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
		@Override
		public Offer createFromParcel(Parcel source) {
			return new Offer(source);
		}

		@Override
		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};
}
