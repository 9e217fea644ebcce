/*
 * Holds the parsed detail of one portal as a tree of plain value objects that Gson fills from a
 * JSON response. The root object splits into contact, service, about, service-link, similar-portal
 * and basic-info sections, and each section is an inner class reached through the root's getter.
 * Gson maps each field from the JSON key named in its SerializedName annotation and writes the
 * field directly by reflection, so setters are not called while parsing and getter names play no
 * part in which key is read. Every object here only stores values; no method computes, checks or
 * converts anything.
 */
package com.lorvatec.ceekr.presentation.model.portal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root of the portal-detail JSON. Any section whose key is missing from the response stays null,
 * so each getter here may return null, and callers must check before reaching into nested values
 * such as getBasicInfo().getPortalId().
 */
public class PortalDetail implements Parcelable {
    /**
     * The JSON uses snake_case keys while the fields are camelCase; the SerializedName value, not
     * the field name, decides which key is read, so a field can be renamed safely as long as its
     * annotation keeps the key.
     */
    @SerializedName("contact_overview")
    @Expose
    private ContactOverview contactOverview;
    /**
     * Holds a description block and an offered block; see ServiceOverview.
     */
    @SerializedName("service_overview")
    @Expose
    private ServiceOverview serviceOverview;
    /**
     * Holds the about, mission and philosophy blocks, each with the same desc, title and type
     * keys.
     */
    @SerializedName("about_overview")
    @Expose
    private AboutOverview aboutOverview;
    /**
     * Holds role-request links, prioritised service links and social links under the
     * portal_services key.
     */
    @SerializedName("portal_services")
    @Expose
    private PortalServices portalServices;
    /**
     * The null initializer changes nothing at parse time: Gson sets a new list when
     * similar_portals is an array, sets null when the value is JSON null, and leaves this null
     * when the key is absent, so an empty list only appears when the server sends [].
     */
    @SerializedName("similar_portals")
    @Expose
    private ArrayList<SimilarPortal> similarPortals = null;
    /**
     * Identity, counts and the current user's permission flags for this portal; the section most
     * screens are likely to read first.
     */
    @SerializedName("basic_info")
    @Expose
    private BasicInfo basicInfo;

    public AboutOverview getAboutOverview() {
        return aboutOverview;
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public ContactOverview getContactOverview() {
        return contactOverview;
    }

    public PortalServices getPortalServices() {
        return portalServices;
    }

    public ServiceOverview getServiceOverview() {
        return serviceOverview;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object.
     */
    public ArrayList<SimilarPortal> getSimilarPortals() {
        return similarPortals;
    }

    public void setAboutOverview(AboutOverview aboutOverview) {
        this.aboutOverview = aboutOverview;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setContactOverview(ContactOverview contactOverview) {
        this.contactOverview = contactOverview;
    }

    public void setPortalServices(PortalServices portalServices) {
        this.portalServices = portalServices;
    }

    public void setServiceOverview(ServiceOverview serviceOverview) {
        this.serviceOverview = serviceOverview;
    }

    /**
     * Stores the given list reference as is; later changes to the caller's list show up here, and
     * passing null is accepted.
     */
    public void setSimilarPortals(ArrayList<SimilarPortal> similarPortals) {
        this.similarPortals = similarPortals;
    }

    public PortalDetail(Parcel in) {
    }

    public static final Creator<PortalDetail> CREATOR = new Creator<PortalDetail>() {
        @Override
        public PortalDetail createFromParcel(Parcel in) {
            return new PortalDetail(in);
        }

        @Override
        public PortalDetail[] newArray(int size) {
            return new PortalDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Three free-form strings for reaching the portal. Gson stores whatever text the server sends,
     * with no format check on the web address, phone number or email, and a missing key leaves its
     * field null.
     */
    public class ContactOverview {

        @SerializedName("web")
        @Expose
        private String web;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("email")
        @Expose
        private String email;

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getWeb() {
            return web;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setWeb(String web) {
            this.web = web;
        }
    }

    /**
     * One entry of the similar_portals array. It reads five of the same keys as BasicInfo
     * (portalId, portalname, category_name, image, url), but the two classes share no code, so a
     * key changed in one is not picked up by the other.
     */
    public class SimilarPortal {

        @SerializedName("portalId")
        @Expose
        private String portalId;

        /**
         * The key is all lower case and differs from BasicInfo's other snake_case keys; the
         * annotation must match the server's spelling exactly, since Gson matches key names
         * case-sensitively.
         */
        @SerializedName("portalname")
        @Expose
        private String portalname;

        @SerializedName("category_name")
        @Expose
        private String categoryName;

        @SerializedName("image")
        @Expose
        private String image;

        @SerializedName("url")
        @Expose
        private String url;

        public String getCategoryName() {
            return categoryName;
        }

        public String getImage() {
            return image;
        }

        public String getPortalId() {
            return portalId;
        }

        public String getPortalname() {
            return portalname;
        }

        public String getUrl() {
            return url;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setPortalId(String portalId) {
            this.portalId = portalId;
        }

        public void setPortalname(String portalname) {
            this.portalname = portalname;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Two sub-sections: a single description block and an offered block that carries its own list
     * of entries.
     */
    public class ServiceOverview {

        /**
         * Expects a JSON object under this key; an array or plain string here makes Gson throw a
         * JsonSyntaxException and the whole PortalDetail fails to parse.
         */
        @SerializedName("service_overview_offered")
        @Expose
        private ServiceOverviewOffered serviceOverviewOffered;
        @SerializedName("service_overview_desc")
        @Expose
        private ServiceOverviewDesc serviceOverviewDesc;

        public ServiceOverviewDesc getServiceOverviewDesc() {
            return serviceOverviewDesc;
        }

        public ServiceOverviewOffered getServiceOverviewOffered() {
            return serviceOverviewOffered;
        }

        public void setServiceOverviewDesc(ServiceOverviewDesc serviceOverviewDesc) {
            this.serviceOverviewDesc = serviceOverviewDesc;
        }

        public void setServiceOverviewOffered(ServiceOverviewOffered serviceOverviewOffered) {
            this.serviceOverviewOffered = serviceOverviewOffered;
        }

        /**
         * Same desc, title and type key set as About, Mission and Philosophy, kept as a separate
         * type so each section can change on its own.
         */
        public class ServiceOverviewDesc {

            @SerializedName("desc")
            @Expose
            private String desc;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

        }

        /**
         * A headline title and type followed by the entries in value; when the key is absent the
         * list stays null rather than empty.
         */
        public class ServiceOverviewOffered {

            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;
            /**
             * Same null rules as similarPortals: null when the key is missing or JSON null, an
             * empty list only for [].
             */
            @SerializedName("value")
            @Expose
            private ArrayList<Value> value = null;

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public ArrayList<Value> getValue() {
                return value;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setValue(ArrayList<Value> value) {
                this.value = value;
            }

            /**
             * One offered item inside ServiceOverviewOffered.value.
             */
            public class Value {

                @SerializedName("title")
                @Expose
                private String title;
                @SerializedName("type")
                @Expose
                private String type;
                /**
                 * The JSON key is desc while the field, getter and setter use description, so
                 * searching the response for description will not find this value.
                 */
                @SerializedName("desc")
                @Expose
                private String description;

                public String getDescription() {
                    return description;
                }

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setType(String type) {
                    this.type = type;
                }

            }

        }
    }

    /**
     * Three blocks with an identical desc, title and type shape; any of them may be null when the
     * server omits its key.
     */
    public class AboutOverview {

        @SerializedName("about")
        @Expose
        public About about;
        @SerializedName("mission")
        @Expose
        private Mission mission;
        @SerializedName("philosophy")
        @Expose
        private Philosophy philosophy;

        public About getAbout() {
            return about;
        }

        public Mission getMission() {
            return mission;
        }

        public Philosophy getPhilosophy() {
            return philosophy;
        }

        public void setAbout(About about) {
            this.about = about;
        }

        public void setMission(Mission mission) {
            this.mission = mission;
        }

        public void setPhilosophy(Philosophy philosophy) {
            this.philosophy = philosophy;
        }

        /**
         * Mission text block; same three keys as About and Philosophy.
         */
        public class Mission {

            @SerializedName("desc")
            @Expose
            private String desc;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

        }

        /**
         * About text block, stored in the public about field and also returned by getAbout.
         */
        public class About {

            @SerializedName("desc")
            @Expose
            private String desc;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

        }

        /**
         * Philosophy text block; same three keys as About and Mission.
         */
        public class Philosophy {

            @SerializedName("desc")
            @Expose
            private String desc;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

        }
    }

    /**
     * Groups the links a portal offers: role requests as a list, services split by priority, and
     * social links as a list; both lists stay null when their keys are absent.
     */
    public class PortalServices {

        @SerializedName("request_role")
        @Expose
        private ArrayList<RequestRole> requestRole = null;
        @SerializedName("services")
        @Expose
        private Services services;
        @SerializedName("social")
        @Expose
        private ArrayList<Social> social = null;

        public ArrayList<RequestRole> getRequestRole() {
            return requestRole;
        }

        public Services getServices() {
            return services;
        }

        public ArrayList<Social> getSocial() {
            return social;
        }

        public void setRequestRole(ArrayList<RequestRole> requestRole) {
            this.requestRole = requestRole;
        }

        public void setServices(Services services) {
            this.services = services;
        }

        public void setSocial(ArrayList<Social> social) {
            this.social = social;
        }

        /**
         * One role-request entry; links is read as a single string value, with title and type
         * beside it.
         */
        public class RequestRole {

            @SerializedName("links")
            @Expose
            private String links;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;

            public String getLinks() {
                return links;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setLinks(String links) {
                this.links = links;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

        }

        /**
         * The high_priority key holds a single object while low_priority holds a list, so the JSON
         * must send an object for the first and an array for the second; the reverse makes Gson
         * throw a JsonSyntaxException.
         */
        public class Services {

            @SerializedName("high_priority")
            @Expose
            private HighPriority highPriority;
            @SerializedName("low_priority")
            @Expose
            private ArrayList<LowPriority> lowPriority = null;

            public HighPriority getHighPriority() {
                return highPriority;
            }

            public ArrayList<LowPriority> getLowPriority() {
                return lowPriority;
            }

            public void setHighPriority(HighPriority highPriority) {
                this.highPriority = highPriority;
            }

            public void setLowPriority(ArrayList<LowPriority> lowPriority) {
                this.lowPriority = lowPriority;
            }

            /**
             * Same four keys as LowPriority; the two classes differ only in where they sit in
             * Services, one object versus a list.
             */
            public class HighPriority {

                @SerializedName("offering_name")
                @Expose
                private String offeringName;
                /**
                 * Priority is kept as text, so any sort or comparison must parse it first; as
                 * strings, "10" sorts before "9".
                 */
                @SerializedName("priority")
                @Expose
                private String priority;
                @SerializedName("service_url")
                @Expose
                private String serviceUrl;
                @SerializedName("type")
                @Expose
                private String type;

                public String getOfferingName() {
                    return offeringName;
                }

                public String getPriority() {
                    return priority;
                }

                public String getServiceUrl() {
                    return serviceUrl;
                }

                public String getType() {
                    return type;
                }

                public void setOfferingName(String offeringName) {
                    this.offeringName = offeringName;
                }

                public void setPriority(String priority) {
                    this.priority = priority;
                }

                public void setServiceUrl(String serviceUrl) {
                    this.serviceUrl = serviceUrl;
                }

                public void setType(String type) {
                    this.type = type;
                }

            }

            /**
             * One element of the low_priority list, with the same keys as HighPriority.
             */
            public class LowPriority {

                @SerializedName("offering_name")
                @Expose
                private String offeringName;
                @SerializedName("priority")
                @Expose
                private String priority;
                @SerializedName("service_url")
                @Expose
                private String serviceUrl;
                @SerializedName("type")
                @Expose
                private String type;

                public String getOfferingName() {
                    return offeringName;
                }

                public String getPriority() {
                    return priority;
                }

                public String getServiceUrl() {
                    return serviceUrl;
                }

                public String getType() {
                    return type;
                }

                public void setOfferingName(String offeringName) {
                    this.offeringName = offeringName;
                }

                public void setPriority(String priority) {
                    this.priority = priority;
                }

                public void setServiceUrl(String serviceUrl) {
                    this.serviceUrl = serviceUrl;
                }

                public void setType(String type) {
                    this.type = type;
                }

            }

        }

        /**
         * One social link: the link text plus a type string that tells callers which network it
         * belongs to.
         */
        public class Social {

            @SerializedName("links")
            @Expose
            private String links;
            @SerializedName("type")
            @Expose
            private String type;

            public String getLinks() {
                return links;
            }

            public String getType() {
                return type;
            }

            public void setLinks(String links) {
                this.links = links;
            }

            public void setType(String type) {
                this.type = type;
            }

        }

    }

    /**
     * Mixes Boolean and boolean fields. For a Boolean field a missing key or JSON null leaves
     * null, while a primitive boolean field stays false in both cases, so only the primitive
     * getters are guaranteed non-null.
     */
    public class BasicInfo {

        @SerializedName("portalId")
        @Expose
        private String portalId;
        @SerializedName("portalname")
        @Expose
        private String portalname;

        @SerializedName("category_name")
        @Expose
        private String categoryName;

        @SerializedName("cover_image")
        @Expose
        private String coverImage;
        @SerializedName("image")
        @Expose
        private String image;
        /**
         * Wrapper type: getCanPost returns null when the server omits can_post, and code such as
         * if (info.getCanPost()) then throws a NullPointerException while unboxing.
         */
        @SerializedName("can_post")
        @Expose
        private Boolean canPost;

        @SerializedName("can_manage_portal")
        @Expose
        private Boolean canManagePortal;
        /**
         * Primitive: Gson skips assigning a JSON null to a primitive field, so this stays false
         * when can_block_portal_users is missing or null.
         */
        @SerializedName("can_block_portal_users")
        @Expose
        private boolean canBlockPortalUser;
        /**
         * The field is named isSuperAdmin but its getter and setter are getSuperAdmin and
         * setSuperAdmin; the JSON key is is_super_admin.
         */
        @SerializedName("is_super_admin")
        @Expose
        private Boolean isSuperAdmin;

        @SerializedName("can_add_member")
        @Expose
        private Boolean canAddMember;
        /**
         * Counts are held as text. Gson's string reader also accepts a bare JSON number here and
         * keeps its digits, so 42 becomes "42"; arithmetic needs Integer.parseInt, which throws on
         * an empty or non-numeric value.
         */
        @SerializedName("follow_count")
        @Expose
        private String followCount;
        /**
         * Same text rules as followCount.
         */
        @SerializedName("member_count")
        @Expose
        private String memberCount;

        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("url")
        @Expose
        private String url;

        /**
         * This key is camelCase, unlike the snake_case keys around it, and the field is primitive,
         * so a missing key reads as not followed.
         */
        @SerializedName("isFollowed")
        @Expose
        private boolean isFollowed;

        /**
         * Wrapper type; may be null, see canPost for the unboxing rule.
         */
        @SerializedName("is_verified")
        @Expose
        private Boolean isVerified;

        @SerializedName("nicename")
        @Expose
        private String nicename;

        /**
         * Wrapper type; null when any_role is absent.
         */
        @SerializedName("any_role")
        @Expose
        private Boolean anyRole;

        /**
         * Primitive, so a missing am_i_blocked_on_portal key reads as false, meaning not blocked.
         */
        @SerializedName("am_i_blocked_on_portal")
        @Expose
        private boolean amIBlockedOnPortal;

        /**
         * Wrapper type exposed through getContributor and setContributor, without the is prefix.
         */
        @SerializedName("is_contributor")
        @Expose
        private Boolean isContributor;

        public String getFollowCount() {
            return followCount;
        }

        public String getMemberCount() {
            return memberCount;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCoverImage() {
            return coverImage;
        }

        /**
         * Returns the primitive field, so it never returns null.
         */
        public boolean getIsFollowed() {
            return isFollowed;
        }

        public Boolean getIsVerified() {
            return isVerified;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }

        public String getNicename() {
            return nicename;
        }

        public String getPortalId() {
            return portalId;
        }

        public String getPortalname() {
            return portalname;
        }

        public String getUrl() {
            return url;
        }

        public Boolean getAnyRole() {
            return anyRole;
        }

        public Boolean getCanAddMember() {
            return canAddMember;
        }

        /**
         * Primitive getter; false when the key was absent.
         */
        public boolean getCanBlockPortalUser() {
            return canBlockPortalUser;
        }

        public Boolean getCanManagePortal() {
            return canManagePortal;
        }

        public Boolean getCanPost() {
            return canPost;
        }

        /**
         * May return null; unboxing the result directly throws when is_super_admin was absent.
         */
        public Boolean getSuperAdmin() {
            return isSuperAdmin;
        }

        public void setFollowCount(String followCount) {
            this.followCount = followCount;
        }

        public void setMemberCount(String memberCount) {
            this.memberCount = memberCount;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        /**
         * Assigns the field only; no other object is told about the change.
         */
        public void setIsFollowed(boolean followed) {
            isFollowed = followed;
        }

        public void setIsVerified(Boolean verified) {
            isVerified = verified;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNicename(String nicename) {
            this.nicename = nicename;
        }

        public void setPortalname(String portalname) {
            this.portalname = portalname;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setAnyRole(Boolean anyRole) {
            this.anyRole = anyRole;
        }

        public void setCanAddMember(Boolean canAddMember) {
            this.canAddMember = canAddMember;
        }

        public void setCanBlockPortalUser(boolean canBlockPortalUser) {
            this.canBlockPortalUser = canBlockPortalUser;
        }

        public void setCanManagePortal(Boolean canManagePortal) {
            this.canManagePortal = canManagePortal;
        }

        public void setPortalId(String portalId) {
            this.portalId = portalId;
        }

        public void setCanPost(Boolean canPost) {
            this.canPost = canPost;
        }

        public void setSuperAdmin(Boolean superAdmin) {
            isSuperAdmin = superAdmin;
        }

        /**
         * Uses the is prefix, unlike the get prefix of the other boolean getters here; returns
         * false when the key was absent.
         */
        public boolean isAmIBlockedOnPortal() {
            return amIBlockedOnPortal;
        }

        public void setAmIBlockedOnPortal(boolean amIBlockedOnPortal) {
            this.amIBlockedOnPortal = amIBlockedOnPortal;
        }

        /**
         * May return null when is_contributor was absent.
         */
        public Boolean getContributor() {
            return isContributor;
        }

        public void setContributor(Boolean contributor) {
            isContributor = contributor;
        }
    }
}
