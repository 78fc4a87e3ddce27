package tv.newtv.cboxtv.launcher;

import android.util.Log;

class Program {
    /** The title of this program clip. */
    String mTitle;
    /** The description of this program clip. */
    String mDescription;
    /** The URI of the card image of this program clip. */
    String mCardImageUrl;
    /** The aspect ratio parsed from its string form; 0 when missing or not a number. */
    int mAspectRatio;

    String apkParams;
    String mClipId;
    long mProgramId;

    /**
     * The argument order differs from the field order: clipId is the fifth argument and programId
     * the sixth.
     */
    Program(String title, String description, String cardImageUrl,
            String apkParams, String clipId, long programId, String aspectRatio) {
        mClipId = clipId;
        mTitle = title;
        mDescription = description;
        mCardImageUrl = cardImageUrl;
        mProgramId = programId;
        this.apkParams = apkParams;
        mAspectRatio = parseRatio2Int(aspectRatio);
    }

    /**
     * Null or non-numeric input gives 0, and a parse failure is logged. For example "16" gives 16,
     * while "16:9" gives 0.
     */
    private int parseRatio2Int(String aspectRatio) {
        int ratio = 0;
        if (aspectRatio == null) {
            return ratio;
        }
        try {
            ratio = Integer.parseInt(aspectRatio);
        } catch (NumberFormatException e) {
            Log.e("Program", e.toString());
        }
        return ratio;
    }
}
