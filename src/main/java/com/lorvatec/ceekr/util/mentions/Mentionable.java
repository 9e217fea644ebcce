package com.lorvatec.ceekr.util.mentions;

/**
 * Something that can be mentioned in a comment: an id and a name, plus where the name sits in the
 * text it was put into (offset and length in characters).
 */
public abstract class Mentionable implements Cloneable {

    private int mentionOffset;
    private int mentionLength;

    public abstract String getMentionId();

    public abstract String getMentionName();

    public int getMentionOffset() {
        return mentionOffset;
    }

    public void setMentionOffset(int mentionOffset) {
        this.mentionOffset = mentionOffset;
    }

    public int getMentionLength() {
        return mentionLength;
    }

    public void setMentionLength(int mentionLength) {
        this.mentionLength = mentionLength;
    }

    @Override
    public Mentionable clone() throws CloneNotSupportedException {
        return (Mentionable) super.clone();
    }
}
