/*
 * Wraps one QueryResult and passes it through an Android Parcel by nesting the result's own
 * parcelable form.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;

public class PDFDocumentSearchResultSelected implements Parcelable {
	/**
	 * Final, assigned once by either constructor.
	 */
	private final QueryResult result;
	
	public PDFDocumentSearchResultSelected(QueryResult result) {
		this.result = result;
	}

	public QueryResult getResult() {
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Passes flags on so that the nested QueryResult is written under the same flags as its
		// container.
		dest.writeParcelable(this.result, flags);
	}

	protected PDFDocumentSearchResultSelected(Parcel in) {
		// The QueryResult class loader is supplied so the nested object's class can be resolved
		// when it is read back.
		this.result = in.readParcelable(QueryResult.class.getClassLoader());
	}

	public static final Parcelable.Creator<PDFDocumentSearchResultSelected> CREATOR = new Parcelable.Creator<PDFDocumentSearchResultSelected>() {
		@Override
		public PDFDocumentSearchResultSelected createFromParcel(Parcel source) {
			return new PDFDocumentSearchResultSelected(source);
		}

		@Override
		public PDFDocumentSearchResultSelected[] newArray(int size) {
			return new PDFDocumentSearchResultSelected[size];
		}
	};
}
