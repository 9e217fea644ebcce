package com.lorvatec.ceekr.presentation.model.conversations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Conversation {

	@SerializedName("conversation_from")
	@Expose
	private ConversationFrom conversationFrom;
	@SerializedName("conversation_id")
	@Expose
	private String conversationId;
	@SerializedName("created_at")
	@Expose
	private String createdAt;
	@SerializedName("last_conversation")
	@Expose
	private String lastConversation;
	/**
	 * Stays null, not empty, when the payload has no participants key, so callers must check
	 * before iterating.
	 */
	@SerializedName("participants")
	@Expose
	private ArrayList<Participant> participants;
	@SerializedName("subject")
	@Expose
	private String subject;
	@SerializedName("time")
	@Expose
	private String time;
	/**
	 * Integer caps at 2147483647. A value in seconds such as 1700000000 fits, but one in
	 * milliseconds such as 1700000000000 does not, and Gson then fails the whole parse. The
	 * replies model uses Long for the same key.
	 */
	@SerializedName("time_stamp")
	@Expose
	private Integer timeStamp;
	/**
	 * Boxed, so an absent key gives null, and unboxing it in a condition throws
	 * NullPointerException.
	 */
	@SerializedName("unread")
	@Expose
	private Boolean unread;

	/**
	 * 
	 * @return
	 *     The conversationFrom
	 */
	public ConversationFrom getConversationFrom() {
		return conversationFrom;
	}

	/**
	 * 
	 * @param conversationFrom
	 *     The conversation_from
	 */
	public void setConversationFrom(ConversationFrom conversationFrom) {
		this.conversationFrom = conversationFrom;
	}

	/**
	 * 
	 * @return
	 *     The conversationId
	 */
	public String getConversationId() {
		return conversationId;
	}

	/**
	 * 
	 * @param conversationId
	 *     The conversation_id
	 */
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * 
	 * @return
	 *     The createdAt
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * 
	 * @param createdAt
	 *     The created_at
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * 
	 * @return
	 *     The lastConversation
	 */
	public String getLastConversation() {
		return lastConversation;
	}

	/**
	 * 
	 * @param lastConversation
	 *     The last_conversation
	 */
	public void setLastConversation(String lastConversation) {
		this.lastConversation = lastConversation;
	}

	/**
	 * 
	 * @return
	 *     The participants
	 */
	public ArrayList<Participant> getParticipants() {
		// Returns the stored list itself, so changes the caller makes show up in this object.
		return participants;
	}

	/**
	 * 
	 * @param participants
	 *     The participants
	 */
	public void setParticipants(ArrayList<Participant> participants) {
		this.participants = participants;
	}

	/**
	 * 
	 * @return
	 *     The subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 
	 * @param subject
	 *     The subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 
	 * @return
	 *     The time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * 
	 * @param time
	 *     The time
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 
	 * @return
	 *     The timeStamp
	 */
	public Integer getTimeStamp() {
		return timeStamp;
	}

	/**
	 * 
	 * @param timeStamp
	 *     The time_stamp
	 */
	public void setTimeStamp(Integer timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * 
	 * @return
	 *     The unread
	 */
	public Boolean getUnread() {
		return unread;
	}

	/**
	 * 
	 * @param unread
	 *     The unread
	 */
	public void setUnread(Boolean unread) {
		this.unread = unread;
	}
	
	/**
	 * Non-static inner class, so building one in code needs an enclosing instance, as in
	 * conversation.new ConversationFrom(). It has the same JSON shape as Participant, but the two
	 * are separate types.
	 */
	public class ConversationFrom {

		@SerializedName("avatar")
		@Expose
		private Avatar avatar;
		@SerializedName("id")
		@Expose
		private String id;
		@SerializedName("name")
		@Expose
		private String name;

		/**
		 * 
		 * @return
		 *     The avatar
		 */
		public Avatar getAvatar() {
			return avatar;
		}

		/**
		 * 
		 * @param avatar
		 *     The avatar
		 */
		public void setAvatar(Avatar avatar) {
			this.avatar = avatar;
		}

		/**
		 * 
		 * @return
		 *     The id
		 */
		public String getId() {
			return id;
		}

		/**
		 * 
		 * @param id
		 *     The id
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * 
		 * @return
		 *     The name
		 */
		public String getName() {
			return name;
		}

		/**
		 * 
		 * @param name
		 *     The name
		 */
		public void setName(String name) {
			this.name = name;
		}
	}

	public class Participant {

		@SerializedName("avatar")
		@Expose
		private Avatar avatar;
		@SerializedName("id")
		@Expose
		private String id;
		@SerializedName("name")
		@Expose
		private String name;

		/**
		 * 
		 * @return
		 *     The avatar
		 */
		public Avatar getAvatar() {
			return avatar;
		}

		/**
		 * 
		 * @param avatar
		 *     The avatar
		 */
		public void setAvatar(Avatar avatar) {
			this.avatar = avatar;
		}

		/**
		 * 
		 * @return
		 *     The id
		 */
		public String getId() {
			return id;
		}

		/**
		 * 
		 * @param id
		 *     The id
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * 
		 * @return
		 *     The name
		 */
		public String getName() {
			return name;
		}

		/**
		 * 
		 * @param name
		 *     The name
		 */
		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Used by ConversationFrom and Participant of this class only. ConversationData declares its
	 * own Avatar types, which are not assignable to this one.
	 */
	public class Avatar {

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

		/**
		 * @return The avatar100
		 */
		public String getAvatar100() {
			return avatar100;
		}

		/**
		 * @param avatar100
		 *            The avatar_100
		 */
		public void setAvatar100(String avatar100) {
			this.avatar100 = avatar100;
		}

		/**
		 * @return The avatar200
		 */
		public String getAvatar200() {
			return avatar200;
		}

		/**
		 * @param avatar200
		 *            The avatar_200
		 */
		public void setAvatar200(String avatar200) {
			this.avatar200 = avatar200;
		}

		/**
		 * @return The avatar50
		 */
		public String getAvatar50() {
			return avatar50;
		}

		/**
		 * @param avatar50
		 *            The avatar_50
		 */
		public void setAvatar50(String avatar50) {
			this.avatar50 = avatar50;
		}

		/**
		 * @return The avatar600
		 */
		public String getAvatar600() {
			return avatar600;
		}

		/**
		 * @param avatar600
		 *            The avatar_600
		 */
		public void setAvatar600(String avatar600) {
			this.avatar600 = avatar600;
		}
	}
}
