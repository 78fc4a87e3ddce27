/*
 * Identifies a program already published on a channel by its clip id, program id and title, with
 * value equality over all three fields.
 */
package tv.newtv.cboxtv.launcher;

import android.text.TextUtils;

class ProgramClip {

    String clipId;
    long programId;
    String programTitle;

    ProgramClip(String clipId, long programId, String programTitle) {
        this.clipId = clipId;
        this.programId = programId;
        this.programTitle = programTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProgramClip)) {
            return false;
        }
        ProgramClip other = (ProgramClip) o;
        return TextUtils.equals(clipId, other.clipId)
                && programId == other.programId
                && TextUtils.equals(programTitle, other.programTitle);
    }

    @Override
    public int hashCode() {
        // The hash is the sum of the three field hashes plus 101, with a null string counting as
        // 0; the long is folded by xor of its two halves and narrowed to int by the compound
        // assignment.
        int hash = 101 + (clipId != null ? clipId.hashCode() : 0);
        hash += programId ^ (programId >>> 32);
        hash += (programTitle != null ? programTitle.hashCode() : 0);
        return hash;
    }
}
