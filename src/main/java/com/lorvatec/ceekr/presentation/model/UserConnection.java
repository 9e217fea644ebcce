/*
 * Models a connection entry that Gson fills from JSON, each field bound by @SerializedName to a
 * snake_case key, with a nested Avatar holding image URLs at several sizes. Both classes implement
 * Parcelable so instances can be passed between Android components: writeToParcel writes every
 * field with writeValue, and the protected Parcel constructor reads them back in the same order,
 * with CREATOR handing that constructor to the framework. The avatar travels as a Parcelable value
 * inside the outer parcel and is rebuilt through Avatar's own CREATOR.
 */
package com.lorvatec.ceekr.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserConnection implements Parcelable{

	/**
	 * Keeps five image URL strings bound to the JSON keys avatar, avatar_50, avatar_100,
	 * avatar_200 and avatar_600; a key missing from the JSON leaves its field null.
	 */
	public static class Avatar implements Parcelable{
		@SerializedName("avatar_100")
		@Expose
		private String avatar100;
		@SerializedName("avatar_200")
		@Expose
		private String avatar200;
		@SerializedName("avatar_50")
		@Expose
		private String avatar50;
		@SerializedName("avatar_600")
		@Expose
		private String avatar600;

		public Avatar() {}

		/**
		 * 
		 * @return
		 * The avatar100
		 */
		public String getAvatar100() {
			return avatar100;
		}
		/**
		 * 
		 * @param avatar100
		 * The avatar_100
		 */
		public void setAvatar100(String avatar100) {
			this.avatar100 = avatar100;
		}
		/**
		 * 
		 * @return
		 * The avatar200
		 */
		public String getAvatar200() {
			return avatar200;
		}
		/**
		 * 
		 * @param avatar200
		 * The avatar_200
		 */
		public void setAvatar200(String avatar200) {
			this.avatar200 = avatar200;
		}
		public String getAvatar50() {
			return avatar50;
		}
		public void setAvatar50(String avatar50) {
			this.avatar50 = avatar50;
		}
		/**
		 * 
		 * @return
		 * The avatar600
		 */
		public String getAvatar600() {
			return avatar600;
		}
		/**
		 * 
		 * @param avatar600
		 * The avatar_600
		 */
		public void setAvatar600(String avatar600) {
			this.avatar600 = avatar600;
		}
		
		/*
		 * Parcelable implementation
		 */
		protected Avatar(Parcel in) {
			// Reads avatar first, then 100, 200, 600 and 50, matching writeToParcel exactly;
			// parcel values are positional, so reordering one side without the other shifts each
			// string into the wrong field.
			this.avatar = (String) in.readValue(String.class.getClassLoader());
			this.avatar100 = (String) in.readValue(String.class.getClassLoader());
			this.avatar200 = (String) in.readValue(String.class.getClassLoader());
			this.avatar600 = (String) in.readValue(String.class.getClassLoader());
			this.avatar50 = (String) in.readValue(String.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This order is the contract read by the Parcel constructor; writeValue tags each
			// entry with its type, so null strings come back as null.
			dest.writeValue(avatar);
			dest.writeValue(avatar100);
			dest.writeValue(avatar200);
			dest.writeValue(avatar600);
			dest.writeValue(avatar50);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Lets the framework rebuild an Avatar from a parcel; UserConnection's readValue for its
		 * avatar field reaches this static field through Avatar's class loader.
		 */
		public static final Parcelable.Creator<Avatar> CREATOR = new Parcelable.Creator<Avatar>() {
			@Override
			public Avatar createFromParcel(Parcel in) {
				return new Avatar(in);
			}

			@Override
			public Avatar[] newArray(int size) {
				return new Avatar[size];
			}
		};

		
		/**
		 * Declared after the parcel code, yet written and read first by both parcel methods.
		 */
		@SerializedName("avatar")
		@Expose
		private String avatar;

		/**
		 * 
		 * @return
		 * The avatar
		 */
		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

	}	
	
	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("avatar")
	@Expose
	private Avatar avatar;
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("count_connection")
	@Expose
	private Integer countConnection;
	@SerializedName("created")
	@Expose
	private String created;
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("ceekr_status")
	@Expose
	private Integer ceekrStatus;
	/**
	 * Gson fills this with whatever JSON value arrives for request_id, for example a number as a
	 * Double or an object as a map, and parceling then depends on writeValue supporting that
	 * runtime type.
	 */
	@SerializedName("request_id")
	@Expose
	private Object requestId;

	/**
	 * Boxed, so a missing is_blocked key gives null rather than false.
	 */
	@SerializedName("is_blocked")
	@Expose
	private Boolean isBlocked;

	/**
	 * Primitive, so a missing am_i_blocked_on_portal key leaves it false; the same holds for
	 * can_block_portal_users below.
	 */
	@SerializedName("am_i_blocked_on_portal")
	@Expose
	private boolean amIBlockedOnPortal;

	@SerializedName("can_block_portal_users")
	@Expose
	private boolean canBlockPortalUsers;

	public UserConnection() {}

	public boolean getAmIBlockedOnPortal() {
		return amIBlockedOnPortal;
	}

	/**
	 * 
	 * @return
	 * The url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 
	 * @param url
	 * The url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 
	 * @return
	 * The avatar
	 */
	public Avatar getAvatar() {
		return avatar;
	}

	/**
	 * 
	 * @param avatar
	 * The avatar
	 */
	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	/**
	 * 
	 * @return
	 * The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 * The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return
	 * The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 * The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return
	 * The countConnection
	 */
	public Integer getCountConnection() {
		return countConnection;
	}

	/**
	 * 
	 * @param countConnection
	 * The count_connection
	 */
	public void setCountConnection(Integer countConnection) {
		this.countConnection = countConnection;
	}

	/**
	 * 
	 * @return
	 * The created
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * 
	 * @param created
	 * The created
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * 
	 * @return
	 * The type
	 */
	public String getType() {
		return type;
	}

	/**
	 * 
	 * @param type
	 * The type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 
	 * @return
	 * The ceekrStatus
	 */
	public Integer getCeekrStatus() {
		return ceekrStatus;
	}

	/**
	 * 
	 * @param ceekrStatus
	 * The ceekr_status
	 */
	public void setCeekrStatus(Integer ceekrStatus) {
		this.ceekrStatus = ceekrStatus;
	}

	/**
	 * 
	 * @return
	 * The requestId
	 */
	public Object getRequestId() {
		return requestId;
	}

	/**
	 * 
	 * @param requestId
	 * The request_id
	 */
	public void setRequestId(Object requestId) {
		this.requestId = requestId;
	}

	/**
	 * 
	 * @return
	 * The isBlocked
	 */
	public Boolean getIsBlocked() {
		return isBlocked;
	}

	/**
	 * 
	 * @param isBlocked
	 * The is_blocked
	 */
	public void setIsBlocked(Boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public boolean isCanBlockPortalUsers() {
		return canBlockPortalUsers;
	}

	public void setAmIBlockedOnPortal(boolean amIBlockedOnPortal) {
		this.amIBlockedOnPortal = amIBlockedOnPortal;
	}

	public void setCanBlockPortalUsers(boolean canBlockPortalUsers) {
		this.canBlockPortalUsers = canBlockPortalUsers;
	}

	/*
	 * Parcelable implementation
	 */
	protected UserConnection(Parcel in) {
		// Reads fields in writeToParcel's order; the avatar is read with Avatar's class loader so
		// its CREATOR can be found.
		this.url = (String) in.readValue(String.class.getClassLoader());
		this.avatar = (Avatar) in.readValue(Avatar.class.getClassLoader());
		this.id = (String) in.readValue(String.class.getClassLoader());
		this.name = (String) in.readValue(String.class.getClassLoader());
		this.countConnection = (Integer) in.readValue(Integer.class.getClassLoader());
		this.created = (String) in.readValue(String.class.getClassLoader());
		this.type = (String) in.readValue(String.class.getClassLoader());
		this.ceekrStatus = (Integer) in.readValue(Integer.class.getClassLoader());
		this.requestId = in.readValue(Object.class.getClassLoader());
		this.isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// The two primitive flags were written boxed as Boolean values and are unboxed here on
		// assignment.
		this.amIBlockedOnPortal = (Boolean) in.readValue(boolean.class.getClassLoader());
		this.canBlockPortalUsers = (Boolean) in.readValue(boolean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes twelve values; a field added to the class must be written here and read at the
		// same position in the Parcel constructor, or every later field is read from the wrong
		// slot.
		dest.writeValue(url);
		// A non-null avatar is written as a Parcelable: its class name followed by the output of
		// Avatar.writeToParcel.
		dest.writeValue(avatar);
		dest.writeValue(id);
		dest.writeValue(name);
		dest.writeValue(countConnection);
		dest.writeValue(created);
		dest.writeValue(type);
		dest.writeValue(ceekrStatus);
		dest.writeValue(requestId);
		dest.writeValue(isBlocked);
		dest.writeValue(amIBlockedOnPortal);
		dest.writeValue(canBlockPortalUsers);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Entry point the framework uses to recreate UserConnection objects and arrays from parcels.
	 */
	public static final Parcelable.Creator<UserConnection> CREATOR = new Parcelable.Creator<UserConnection>() {
		@Override
		public UserConnection createFromParcel(Parcel in) {
			return new UserConnection(in);
		}

		@Override
		public UserConnection[] newArray(int size) {
			return new UserConnection[size];
		}
	};
}
