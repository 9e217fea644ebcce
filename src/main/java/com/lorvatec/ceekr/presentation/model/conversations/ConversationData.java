package com.lorvatec.ceekr.presentation.model.conversations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one conversation's detail: subject, participants and the list of replies. Its
 * nested types share names with those in Conversation but are distinct classes, so values cannot
 * pass between the two models without copying.
 */
public class ConversationData {
	
	/**
	 * The key is matched character for character against the payload. Renaming the field or its
	 * accessors does not change what is read, but editing this string does.
	 */
	@SerializedName("coversation_subject")
	@Expose
	private String coversationSubject;
	/**
	 * Null rather than empty when the key is absent.
	 */
	@SerializedName("participants")
	@Expose
	private ArrayList<Participant> participants;
	/**
	 * Null rather than empty when the key is absent. The getter hands back this same list, so
	 * sorting or filtering it in place alters the model.
	 */
	@SerializedName("conversation_replies_data")
	@Expose
	private ArrayList<ConversationRepliesDatum> conversationRepliesData;

	/**
	 * 
	 * @return
	 *     The conversationRepliesData
	 */
	public ArrayList<ConversationRepliesDatum> getConversationRepliesData() {
		return conversationRepliesData;
	}

	/**
	 * 
	 * @param conversationRepliesData
	 *     The conversation_replies_data
	 */
	public void setConversationRepliesData(ArrayList<ConversationRepliesDatum> conversationRepliesData) {
		this.conversationRepliesData = conversationRepliesData;
	}

	/**
	 * 
	 * @return
	 *     The coversationSubject
	 */
	public String getCoversationSubject() {
		return coversationSubject;
	}

	/**
	 * 
	 * @param coversationSubject
	 *     The coversation_subject
	 */
	public void setCoversationSubject(String coversationSubject) {
		this.coversationSubject = coversationSubject;
	}

	/**
	 * 
	 * @return
	 *     The participants
	 */
	public ArrayList<Participant> getParticipants() {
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
	 * One entry of conversation_replies_data. It is non-static, so code that creates one needs an
	 * enclosing ConversationData, as in data.new ConversationRepliesDatum().
	 */
	public class ConversationRepliesDatum {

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
		@SerializedName("time")
		@Expose
		private String time;
		/**
		 * Long here, unlike the Integer in Conversation, so values past 2147483647, such as a
		 * millisecond count like 1700000000000, parse without overflow. Boxed, so null when
		 * absent.
		 */
		@SerializedName("time_stamp")
		@Expose
		private Long timeStamp;		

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
		public Long getTimeStamp() {
			return timeStamp;
		}

		/**
		 * 
		 * @param timeStamp
		 *     The time_stamp
		 */
		public void setTimeStamp(Long timeStamp) {
			this.timeStamp = timeStamp;
		}
		
		/**
		 * Its full type is ConversationData.ConversationRepliesDatum.ConversationFrom, and
		 * creating one needs a ConversationRepliesDatum instance. It is not the same type as
		 * Conversation.ConversationFrom.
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
			
			/**
			 * Only this ConversationFrom uses this Avatar. Participant below declares its own
			 * Avatar with the same four keys, and the two are not interchangeable.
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
				 * 
				 * @return
				 *     The avatar100
				 */
				public String getAvatar100() {
					return avatar100;
				}

				/**
				 * 
				 * @param avatar100
				 *     The avatar_100
				 */
				public void setAvatar100(String avatar100) {
					this.avatar100 = avatar100;
				}

				/**
				 * 
				 * @return
				 *     The avatar200
				 */
				public String getAvatar200() {
					return avatar200;
				}

				/**
				 * 
				 * @param avatar200
				 *     The avatar_200
				 */
				public void setAvatar200(String avatar200) {
					this.avatar200 = avatar200;
				}

				/**
				 * 
				 * @return
				 *     The avatar50
				 */
				public String getAvatar50() {
					return avatar50;
				}

				/**
				 * 
				 * @param avatar50
				 *     The avatar_50
				 */
				public void setAvatar50(String avatar50) {
					this.avatar50 = avatar50;
				}

				/**
				 * 
				 * @return
				 *     The avatar600
				 */
				public String getAvatar600() {
					return avatar600;
				}

				/**
				 * 
				 * @param avatar600
				 *     The avatar_600
				 */
				public void setAvatar600(String avatar600) {
					this.avatar600 = avatar600;
				}
				
			}
			
		}
		
	}
	
	/**
	 * Same JSON shape as the participants in Conversation but a separate type, so a list from one
	 * model cannot be assigned to the other.
	 */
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

}
