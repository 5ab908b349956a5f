// Stand-in for the app maker's location module's location.library.OwnLocation: a place (city and
// district) handed across the LocationAidl binder.
package com.kingyon.location.library;

import android.os.Parcel;
import android.os.Parcelable;

public class OwnLocation implements Parcelable {
	private final String city;
	private final String district;

	public OwnLocation(String city, String district) {
		this.city = city;
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeString(district);
	}

	public static final Creator<OwnLocation> CREATOR = new Creator<OwnLocation>() {
		@Override
		public OwnLocation createFromParcel(Parcel source) {
			return new OwnLocation(source.readString(), source.readString());
		}

		@Override
		public OwnLocation[] newArray(int size) {
			return new OwnLocation[size];
		}
	};
}
