/*
 * Holds a set of profile values for one provider: name, photo URL, email, identifier, accesssToken
 * and the provider string, plus a flag for whether the email was provided by the platform. It is
 * Parcelable: writeToParcel emits the six strings and then the flag, and the protected Parcel
 * constructor reads them back in that exact order.
 */
package com.lorvatec.ceekr.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSocial implements Parcelable {
	private String provider;

	private String accesssToken;

	private String email;

	/**
	 * Starts true for each new instance; only setEmailProvidedByPlatform or unparceling changes
	 * it.
	 */
	private boolean emailProvidedByPlatform=true;

	private String name;

	private String photoUrl;

	private String identifier;

	public UserSocial() {

	}

	public String getAccesssToken() {
		return accesssToken;
	}

	public String getEmail() {
		return email;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getProvider() {
		return provider;
	}

	public boolean isEmailProvidedByPlatform() {
		return emailProvidedByPlatform;
	}

	public void setAccesssToken(String accesssToken) {
		this.accesssToken = accesssToken;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailProvidedByPlatform(boolean emailProvidedByPlatform) {
		this.emailProvidedByPlatform = emailProvidedByPlatform;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order is name, photoUrl, email, identifier, accesssToken, provider, then the flag; the
		// constructor below must mirror it because parcels carry no field names. writeString and
		// readString keep nulls, so unset fields stay null.
		parcel.writeString(this.name);
		parcel.writeString(this.photoUrl);
		parcel.writeString(this.email);
		parcel.writeString(this.identifier);
		parcel.writeString(this.accesssToken);
		parcel.writeString(this.provider);
		// The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		parcel.writeByte((byte) (this.emailProvidedByPlatform ? 1 : 0));
	}

	protected UserSocial(Parcel in) {
		this.name = in.readString();
		this.photoUrl = in.readString();
		this.email = in.readString();
		this.identifier = in.readString();
		this.accesssToken = in.readString();
		this.provider = in.readString();
		this.emailProvidedByPlatform = in.readByte() != 0;
	}

	public static final Parcelable.Creator<UserSocial> CREATOR = new Parcelable.Creator<UserSocial>() {
		@Override
		public UserSocial createFromParcel(Parcel source) {
			return new UserSocial(source);
		}

		@Override
		public UserSocial[] newArray(int size) {
			return new UserSocial[size];
		}
	};
}
