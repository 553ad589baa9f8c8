/*
 * Builds a list of Plan objects, each with its Offer children, from a SAX event stream.
 * startElement starts a new Plan or Offer and copies its ID and Name attributes, characters
 * gathers element text into sb, and endElement stores that text in the field picked by the closing
 * tag's local name. endElement also adds a finished Offer to its Plan and a finished Plan to
 * mList. mItem, mOffer and sb are shared by these callbacks, and getParseObject returns mList once
 * parsing ends.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Plan Parser for Plan details.
 */
public class PlanParser extends XmlSaxParser<List<Plan>> {

	private Plan mItem;
	private Offer mOffer;
	/**
	 * Never cleared, not even in startDocument, so parsing a second document with the same
	 * instance appends to the plans of the first.
	 */
	private List<Plan> mList = new ArrayList<Plan>();
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Gives child elements a Plan to write into even before any Plan start tag; this
		// placeholder reaches mList only through a Plan end tag.
		mItem = new Plan();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (localName.equals("Plan")) {
			mItem = new Plan();
			parsePlanAttribute(attributes);
		} else if (localName.equals("Offer")) {
			mOffer = new Offer();
			parseOfferAttribute(attributes);
		}
	}

	private void parseOfferAttribute(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			// Attributes are matched by qualified name, while the callbacks match elements by
			// local name.
			if ("ID".equals(attributes.getQName(i))) {
				mOffer.setId(attributes.getValue(i));
			} else if ("Name".equals(attributes.getQName(i))) {
				mOffer.setName(attributes.getValue(i));
			}
		}
	}

	private void parsePlanAttribute(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("ID".equals(attributes.getQName(i)))
				mItem.setId(attributes.getValue(i));
			else if ("Name".equals(attributes.getQName(i)))
				mItem.setName(attributes.getValue(i));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("Plan")) {
			mList.add(mItem);
		} else if (localName.equals("PlanDescription")) {
			mItem.setPlanDescription(sb.toString());
		} else if (localName.equals("ByType")) {
			mItem.setByType(sb.toString());
		} else if (localName.equals("Credit")) {
			mItem.setCredit(sb.toString());
		} else if (localName.equals("PlanThumbnail")) {
			mItem.setPlanThumbnail(sb.toString());
		} else if (localName.equals("PlanPrice")) {
			mItem.setPlanPrice(sb.toString());
		} else if (localName.equals("PlanValidity")) {
			mItem.setPlanValidity(sb.toString());
		} else if (localName.equals("DistributorId")) {
			mItem.setDistributorId(sb.toString());
		} else if (localName.equals("DisDiscount")) {
			mItem.setDiscount(sb.toString());
		} else if (localName.equals("PlanBasePrice")) {
			mItem.setPlanBasePrice(sb.toString());
		} else if (localName.equals("PlanMode")) {
			mItem.setPlanMode(sb.toString());
		} else if (localName.equals("PlanModeName")) {
			mItem.setPlanModeName(sb.toString());
		} else if (localName.equals("ContentType")) {
			// ContentType, ContentTypeId and Count write to the current offer, so they rely on an
			// Offer start tag having come first; before that, mOffer is null.
			mOffer.setType(sb.toString());
		} else if (localName.equals("ContentTypeId")) {
			mOffer.setTypeId(sb.toString());
		} else if (localName.equals("Count")) {
			mOffer.setCount(sb.toString());
		} else if (localName.equals("Offer")) {
			mItem.addOffer(mOffer);
		}
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public List<Plan> getParseObject() {
		return mList;
	}
}
