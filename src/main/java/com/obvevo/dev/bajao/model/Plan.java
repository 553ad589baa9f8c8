/*
 * Describes a purchasable plan as thirteen string fields plus a list of Offer objects, and carries
 * it between Android components as a Parcelable. writeToParcel writes the strings and then the
 * offer list, and the private Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order. equals and hashCode cover all fourteen fields, so two plans built from the
 * same data compare equal and hash alike, and toString prints every field.
 */
package com.obvevo.dev.bajao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Plan implements Parcelable {

	/**
	 * Both constructors create this list and no method replaces it, so it is never null.
	 */
	private List<Offer> offers;

	private String id;
	private String name;
	private String planDescription;
	private String byType;
	/**
	 * Credit, prices, discount and validity are kept as the strings received; nothing in this
	 * class parses or checks them.
	 */
	private String credit;
	private String planThumbnail;
	private String planPrice;
	private String planValidity;
	private String discount;
	private String distributorId;
	private String planBasePrice;
	private String planMode;
	private String planModeName;

	public Plan() {
		offers = new ArrayList<Offer>();
	}

	/**
	 * The list must exist before readTypedList, which fills the list it is given rather than
	 * making a new one.
	 */
	private Plan(Parcel in) {
		offers = new ArrayList<Offer>();

		id = in.readString();
		name = in.readString();
		planDescription = in.readString();
		byType = in.readString();
		credit = in.readString();
		planThumbnail = in.readString();
		planPrice = in.readString();
		planValidity = in.readString();
		discount = in.readString();
		distributorId = in.readString();
		planBasePrice = in.readString();
		planMode = in.readString();
		planModeName = in.readString();
		// Offers come last because writeToParcel writes them last; each one is rebuilt through
		// Offer.CREATOR.
		in.readTypedList(offers, Offer.CREATOR);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Because the test uses instanceof, an instance of a subclass can compare equal to a Plan
		// that has the same fields.
		if (!(o instanceof Plan))
			return false;

		Plan plan = (Plan) o;

		// Each test is null-safe: two null fields match, but a null field and a non-null field do
		// not.
		if (byType != null ? !byType.equals(plan.byType) : plan.byType != null)
			return false;
		if (credit != null ? !credit.equals(plan.credit) : plan.credit != null)
			return false;
		if (discount != null ? !discount.equals(plan.discount)
				: plan.discount != null)
			return false;
		if (distributorId != null ? !distributorId.equals(plan.distributorId)
				: plan.distributorId != null)
			return false;
		if (id != null ? !id.equals(plan.id) : plan.id != null)
			return false;
		if (name != null ? !name.equals(plan.name) : plan.name != null)
			return false;
		// List equality compares offers pair by pair in order, using Offer's own equals, so the
		// same offers in a different order make the plans unequal.
		if (offers != null ? !offers.equals(plan.offers) : plan.offers != null)
			return false;
		if (planBasePrice != null ? !planBasePrice.equals(plan.planBasePrice)
				: plan.planBasePrice != null)
			return false;
		if (planDescription != null ? !planDescription
				.equals(plan.planDescription) : plan.planDescription != null)
			return false;
		if (planMode != null ? !planMode.equals(plan.planMode)
				: plan.planMode != null)
			return false;
		if (planModeName != null ? !planModeName.equals(plan.planModeName)
				: plan.planModeName != null)
			return false;
		if (planPrice != null ? !planPrice.equals(plan.planPrice)
				: plan.planPrice != null)
			return false;
		if (planThumbnail != null ? !planThumbnail.equals(plan.planThumbnail)
				: plan.planThumbnail != null)
			return false;
		if (planValidity != null ? !planValidity.equals(plan.planValidity)
				: plan.planValidity != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same fields as equals with the usual 31 multiplier and lets int overflow
		// wrap. A plan with only id set and no offers hashes to id.hashCode() × 31^13 + 1, because
		// every null field adds 0 and an empty list hashes to 1. Changing any field changes the
		// hash, so a plan must not be modified while it is a key in a hash set or map.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31
				* result
				+ (planDescription != null ? planDescription.hashCode() : 0);
		result = 31 * result + (byType != null ? byType.hashCode() : 0);
		result = 31 * result + (credit != null ? credit.hashCode() : 0);
		result = 31 * result
				+ (planThumbnail != null ? planThumbnail.hashCode() : 0);
		result = 31 * result + (planPrice != null ? planPrice.hashCode() : 0);
		result = 31 * result
				+ (planValidity != null ? planValidity.hashCode() : 0);
		result = 31 * result + (discount != null ? discount.hashCode() : 0);
		result = 31 * result
				+ (distributorId != null ? distributorId.hashCode() : 0);
		result = 31 * result
				+ (planBasePrice != null ? planBasePrice.hashCode() : 0);
		result = 31 * result + (planMode != null ? planMode.hashCode() : 0);
		result = 31 * result
				+ (planModeName != null ? planModeName.hashCode() : 0);
		result = 31 * result + (offers != null ? offers.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Null fields print as 'null' inside the quotes, and the offers part uses the list's
		// toString, which relies on Offer.toString.
		final StringBuilder sb = new StringBuilder("Plan{");
		sb.append("id='").append(id).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", planDescription='").append(planDescription).append('\'');
		sb.append(", byType='").append(byType).append('\'');
		sb.append(", credit='").append(credit).append('\'');
		sb.append(", planThumbnail='").append(planThumbnail).append('\'');
		sb.append(", planPrice='").append(planPrice).append('\'');
		sb.append(", planValidity='").append(planValidity).append('\'');
		sb.append(", discount='").append(discount).append('\'');
		sb.append(", distributorId='").append(distributorId).append('\'');
		sb.append(", planBasePrice='").append(planBasePrice).append('\'');
		sb.append(", planMode='").append(planMode).append('\'');
		sb.append(", planModeName='").append(planModeName).append('\'');
		sb.append(", offers=").append(offers);
		sb.append('}');
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlanDescription() {
		return planDescription;
	}

	public void setPlanDescription(String planDescription) {
		this.planDescription = planDescription;
	}

	public String getByType() {
		return byType;
	}

	public void setByType(String byType) {
		this.byType = byType;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getPlanThumbnail() {
		return planThumbnail;
	}

	public void setPlanThumbnail(String planThumbnail) {
		this.planThumbnail = planThumbnail;
	}

	public String getPlanPrice() {
		return planPrice;
	}

	public void setPlanPrice(String planPrice) {
		this.planPrice = planPrice;
	}

	public String getPlanValidity() {
		return planValidity;
	}

	public void setPlanValidity(String planValidity) {
		this.planValidity = planValidity;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public String getPlanBasePrice() {
		return planBasePrice;
	}

	public void setPlanBasePrice(String planBasePrice) {
		this.planBasePrice = planBasePrice;
	}

	public String getPlanMode() {
		return planMode;
	}

	public void setPlanMode(String planMode) {
		this.planMode = planMode;
	}

	public String getPlanModeName() {
		return planModeName;
	}

	public void setPlanModeName(String planModeName) {
		this.planModeName = planModeName;
	}

	/**
	 * Returns the live list, so adding or removing offers through it changes this plan and its
	 * equals and hashCode results.
	 */
	public List<Offer> getOffers() {
		return offers;
	}

	/**
	 * Appends without checking for duplicates or null.
	 */
	public void addOffer(Offer offer) {
		this.offers.add(offer);
	}

	public static final Creator<Plan> CREATOR = new Creator<Plan>() {
		@Override
		public Plan createFromParcel(Parcel source) {
			return new Plan(source);
		}

		@Override
		public Plan[] newArray(int size) {
			return new Plan[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the format: the Parcel constructor reads the same thirteen
		// strings in the same sequence, then the typed offer list.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(planDescription);
		dest.writeString(byType);
		dest.writeString(credit);
		dest.writeString(planThumbnail);
		dest.writeString(planPrice);
		dest.writeString(planValidity);
		dest.writeString(discount);
		dest.writeString(distributorId);
		dest.writeString(planBasePrice);
		dest.writeString(planMode);
		dest.writeString(planModeName);
		dest.writeTypedList(offers);
	}
}
