/*
 * Carries one online chapter between screens by writing its fields to a Parcel and reading them
 * back. writeToParcel and CREATOR must handle the same fields, in the same order and with the same
 * types, because a Parcel holds values without field names.
 */
package com.jaltelio.QDReader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter of an online book, as stored in the per-book chapter table; travels in the "Chapter"
 * and "ChapterList" extras. isVip 1 = VIP chapter; downloadState 0 none, 1 downloaded, 2 leased
 * (until expireTime).
 */
public class ChapterItem implements Parcelable {
    public int chapterId;
    public String chapterName = "";
    public int isVip;
    public int position;
    public long updateTime;
    public int wordCount;
    public String volumeCode = "";
    public long unitId;
    public int pageCount;
    public int downloadState;
    public String localPath = "";
    public int bookId;
    public long userId;
    public int chapterIndex;
    public int chapterOrder;
    public int priceCode;
    public int buyType;
    public int storageType;
    public int deleteFlag;
    public long expireTime;
    public int fileId;
    public String praiseInfo;
    public ChapterLoadInfo loadInfo;

    /**
     * Reads back the eighteen values writeToParcel writes, in the same order. storageType,
     * deleteFlag, fileId, praiseInfo and loadInfo are not in the parcel, so a received chapter has
     * them at 0 or null. chapterName, volumeCode and localPath come back as whatever was written,
     * null included.
     */
    public static final Parcelable.Creator<ChapterItem> CREATOR = new Parcelable.Creator<ChapterItem>() {
        public ChapterItem createFromParcel(Parcel in) {
            ChapterItem c = new ChapterItem();
            c.chapterId = in.readInt();
            c.chapterName = in.readString();
            c.isVip = in.readInt();
            c.position = in.readInt();
            c.updateTime = in.readLong();
            c.wordCount = in.readInt();
            c.volumeCode = in.readString();
            c.unitId = in.readLong();
            c.pageCount = in.readInt();
            c.downloadState = in.readInt();
            c.localPath = in.readString();
            c.bookId = in.readInt();
            c.userId = in.readLong();
            c.chapterIndex = in.readInt();
            c.chapterOrder = in.readInt();
            c.priceCode = in.readInt();
            c.buyType = in.readInt();
            c.expireTime = in.readLong();
            return c;
        }

        public ChapterItem[] newArray(int size) {
            return new ChapterItem[size];
        }
    };

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A new field needs a matching write here and a matching read in CREATOR at the same place.
     * Long fields go through writeLong, so they must be read back with readLong or every later
     * value shifts.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(chapterId);
        out.writeString(chapterName);
        out.writeInt(isVip);
        out.writeInt(position);
        out.writeLong(updateTime);
        out.writeInt(wordCount);
        out.writeString(volumeCode);
        out.writeLong(unitId);
        out.writeInt(pageCount);
        out.writeInt(downloadState);
        out.writeString(localPath);
        out.writeInt(bookId);
        out.writeLong(userId);
        out.writeInt(chapterIndex);
        out.writeInt(chapterOrder);
        out.writeInt(priceCode);
        out.writeInt(buyType);
        out.writeLong(expireTime);
    }
}
