/*
 * Describes one social media post linked to a product, with its platform, URL, campaign, dates,
 * active flag and engagement counts, and can be written to and rebuilt from an Android Parcel. The
 * Parcel constructor, reached through CREATOR, must read values in exactly the order writeToParcel
 * writes them. The four counts are nullable Integers, so each is written as a presence byte
 * followed by the int only when present, and lastSyncedAt uses -1 to mark null. The platform id,
 * matched against the PLATFORM_ constants, selects an icon resource and a display name.
 */
package com.telmelix.nexchar.models.viewmodels.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmelix.nexchar.R;

import java.util.Date;

public class ProductSocialMedia implements Parcelable {

    private String id;
    /**
     * productId and socialPlatformId are plain ints, so they default to 0 and can never be null.
     */
    private int productId;
    private int socialPlatformId;
    private String postUrl;
    private String campaignName;
    private String notes;
    private Date postedDate;
    private boolean isActive;
    private String platformPostId;
    private Integer likeCount;
    private Integer commentCount;
    private Integer shareCount;
    private Integer viewCount;
    private Date lastSyncedAt;

    /**
     * Each read consumes the next value in the parcel, so adding, removing or reordering a field
     * here needs the same change in writeToParcel, or every later field is read from the wrong
     * bytes.
     */
    protected ProductSocialMedia(Parcel in) {
        id = in.readString();
        productId = in.readInt();
        socialPlatformId = in.readInt();
        postUrl = in.readString();
        campaignName = in.readString();
        notes = in.readString();
        postedDate = new Date(in.readLong());
        // isActive travels as one byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        isActive = in.readByte() != 0;
        platformPostId = in.readString();
        // A zero presence byte means the count was null and no int follows, so no int may be read;
        // for example a likeCount of 12 is written as byte 1 then int 12, and a null one as byte 0
        // alone.
        if (in.readByte() == 0) {
            likeCount = null;
        } else {
            likeCount = in.readInt();
        }
        if (in.readByte() == 0) {
            commentCount = null;
        } else {
            commentCount = in.readInt();
        }
        if (in.readByte() == 0) {
            shareCount = null;
        } else {
            shareCount = in.readInt();
        }
        if (in.readByte() == 0) {
            viewCount = null;
        } else {
            viewCount = in.readInt();
        }
        // -1 is the marker writeToParcel uses for a null lastSyncedAt; any other value is taken as
        // milliseconds since the epoch.
        long lastSyncedTime = in.readLong();
        lastSyncedAt = lastSyncedTime != -1 ? new Date(lastSyncedTime) : null;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of this type when reading a
     * Parcel.
     */
    public static final Creator<ProductSocialMedia> CREATOR = new Creator<ProductSocialMedia>() {
        @Override
        public ProductSocialMedia createFromParcel(Parcel in) {
            return new ProductSocialMedia(in);
        }

        @Override
        public ProductSocialMedia[] newArray(int size) {
            return new ProductSocialMedia[size];
        }
    };

    public String getCampaignName() {
        return campaignName;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public String getId() {
        return id;
    }

    public Date getLastSyncedAt() {
        return lastSyncedAt;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Maps socialPlatformId to a drawable resource id; an id outside 101 to 107, including the 0
     * of a new instance made with the no-arg constructor, gets the placeholder icon.
     */
    public int getPlatformIcon() {
        switch (socialPlatformId) {
            case PLATFORM_FACEBOOK:  return R.drawable.ic_facebook;
            case PLATFORM_INSTAGRAM: return R.drawable.ic_youtube;
            case PLATFORM_YOUTUBE:   return R.drawable.ic_youtube;
            case PLATFORM_TWITTER:   return R.drawable.ic_twitter;
            case PLATFORM_TIKTOK:    return R.drawable.ic_tiktok;
            case PLATFORM_LINKEDIN:  return R.drawable.ic_linkedin;
            case PLATFORM_PINTEREST: return R.drawable.ic_pinterest;
            default: return R.drawable.ic_social_placeholder;
        }
    }

    /**
     * Returns a display name for socialPlatformId; ids not among the PLATFORM_ constants give
     * "Unknown".
     */
    public String getPlatformName() {
        switch (socialPlatformId) {
            case PLATFORM_FACEBOOK:  return "Facebook";
            case PLATFORM_INSTAGRAM: return "Instagram";
            case PLATFORM_TWITTER:   return "Twitter";
            case PLATFORM_TIKTOK:    return "";
            case PLATFORM_YOUTUBE:   return "YouTube";
            case PLATFORM_LINKEDIN:  return "LinkedIn";
            case PLATFORM_PINTEREST: return "Pinterest";
            default: return "Unknown";
        }
    }

    public String getPlatformPostId() {
        return platformPostId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public Date getPostedDate() {
        return postedDate;
    }

    public int getProductId() {
        return productId;
    }

    public Integer getShareCount() {
        return shareCount;
    }

    public int getSocialPlatformId() {
        return socialPlatformId;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastSyncedAt(Date lastSyncedAt) {
        this.lastSyncedAt = lastSyncedAt;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPlatformPostId(String platformPostId) {
        this.platformPostId = platformPostId;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setPostedDate(Date postedDate) {
        this.postedDate = postedDate;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public void setSocialPlatformId(int socialPlatformId) {
        this.socialPlatformId = socialPlatformId;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Leaves the references null, the ints 0 and isActive false until the setters are called.
     */
    public ProductSocialMedia() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(productId);
        dest.writeInt(socialPlatformId);
        dest.writeString(postUrl);
        dest.writeString(campaignName);
        dest.writeString(notes);
        dest.writeLong(postedDate != null ? postedDate.getTime() : 0);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(platformPostId);
        if (likeCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(likeCount);
        }
        if (commentCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(commentCount);
        }
        if (shareCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(shareCount);
        }
        if (viewCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(viewCount);
        }
        // Null becomes -1 so the reader can tell an absent sync time from a real one.
        dest.writeLong(lastSyncedAt != null ? lastSyncedAt.getTime() : -1);
    }

    /**
     * Platform ids compared against socialPlatformId in getPlatformIcon and getPlatformName; they
     * serve as switch case labels, so they must stay compile-time constants.
     */
    public static final int PLATFORM_FACEBOOK = 101;
    public static final int PLATFORM_INSTAGRAM = 102;
    public static final int PLATFORM_YOUTUBE = 103;
    public static final int PLATFORM_TWITTER = 104;
    public static final int PLATFORM_TIKTOK = 105;
    public static final int PLATFORM_LINKEDIN = 106;
    public static final int PLATFORM_PINTEREST = 107;
}
