package com.dranora.installer.utils;

/**
 * This class is used to provide easy access to the individual fields within a version number.
 */
public class VersionNumber {
    private String mBuildType = "";
    private boolean mIsDemo = false;
    private int mMajor = 0;
    private int mMinor = 0;
    private int mPatch = 0;
    private String mReleaseType = "";
    private int mTypeVersion = 0;

    /**
     * Constructor.
     * @param numberStr A version number string, for example "2.1.10d2_DEM-D"
     */
    public VersionNumber(String numberStr) {
        // copy of parameters to avoid modifying local data
        String tempStr = numberStr;
        String demoStr = numberStr;

        // look for buildtype and remove from string
        int buildUnd = demoStr.indexOf("_");
        // For "2.1.10d2_DEM-D": '_' at 8, '-' at 12, so tempStr is "2.1.10d2" and mBuildType is
        // "DEM".
        int buildSpace = demoStr.indexOf(" ");
        int buildPos = demoStr.indexOf("-");
        if (buildUnd != -1) {
            tempStr = demoStr.substring(0, buildUnd);
            if (buildPos != -1) {
                mBuildType = demoStr.substring(buildUnd + 1, buildPos);
            } else {
                mBuildType = demoStr.substring(buildUnd + 1);
            }
        } else if (buildSpace != -1) {
            tempStr = demoStr.substring(0, buildSpace);
            if (buildPos != -1) {
                mBuildType = demoStr.substring(buildSpace + 1, buildPos);
            } else {
                mBuildType = demoStr.substring(buildSpace + 1);
            }
        } else {
            // A '-' suffix, as in "2.1.10d2-D", is cut off like the build type.
            tempStr = buildPos != -1 ? demoStr.substring(0, buildPos) : demoStr;
            // With neither '_' nor a space, the build type is a single space, not empty.
            mBuildType = " ";
        }

        // check for demo build
        demoStr = demoStr.substring(buildPos + 1);
        // Without '-', buildPos is -1 and this checks the whole string, so the string alone must
        // be "D".
        if (demoStr.equals("D")) {
            mIsDemo = true;
        } else if (mBuildType.equals("DEM")) {
            mIsDemo = true;
        }

        // look for release type & version and remove from string
        int relPosa = tempStr.indexOf("a");
        int relPosb = tempStr.indexOf("b");
        int relPosfc = tempStr.indexOf("fc");
        int relPosd = tempStr.indexOf("d");
        int relPosi = tempStr.indexOf("i");
        int indexMax = tempStr.length();
        if (relPosa != -1) {
            mReleaseType = "alpha";
            mTypeVersion = new Integer(tempStr.substring(relPosa + 1, indexMax));
            tempStr = tempStr.substring(0, relPosa);
        } else if (relPosb != -1) {
            mReleaseType = "beta";
            mTypeVersion = new Integer(tempStr.substring(relPosb + 1, indexMax));
            tempStr = tempStr.substring(0, relPosb);
        } else if (relPosfc != -1) {
            mReleaseType = "final candidate";
            mTypeVersion = new Integer(tempStr.substring(relPosfc + 2, indexMax));
            tempStr = tempStr.substring(0, relPosfc);
        } else if (relPosd != -1) {
            mReleaseType = "internal";
            // "2.1.10d2" gives "internal", type version 2, leaving "2.1.10".
            mTypeVersion = new Integer(tempStr.substring(relPosd + 1, indexMax));
            tempStr = tempStr.substring(0, relPosd);
        } else if (relPosi != -1) {
            mReleaseType = "internal";
            mTypeVersion = new Integer(tempStr.substring(relPosi + 1, indexMax));
            tempStr = tempStr.substring(0, relPosi);
        }

        // look for major version and remove from string
        int dotPos = tempStr.indexOf(".");
        indexMax = tempStr.length();
        if (dotPos != -1) {
            // "2.1.10" gives major 2, leaving "1.10"; empty or non-numeric parts throw
            // NumberFormatException.
            mMajor = new Integer(tempStr.substring(0, dotPos));
            tempStr = tempStr.substring(dotPos + 1, indexMax);
        }

        // look for minor or patch version
        dotPos = tempStr.indexOf(".");
        indexMax = tempStr.length();
        if (dotPos != -1) {
            mMinor = new Integer(tempStr.substring(0, dotPos));
            tempStr = tempStr.substring(dotPos + 1, indexMax);

            // look for patch version
            dotPos = tempStr.indexOf(".");
            indexMax = tempStr.length();
            if (dotPos != -1) {
                mPatch = new Integer(tempStr.substring(0, dotPos));
                tempStr = tempStr.substring(dotPos + 1, indexMax);
            } else {
                // "10" is left, so the patch is 10.
                mPatch = new Integer(tempStr);
            }
        } else {
            // With no dot at all, the single number becomes the minor version and major stays 0.
            mMinor = new Integer(tempStr);
        }
    }

    /**
     * Get the build type.
     * @return String
     */
    public String getBuildType() {
        return (mBuildType);
    }

    /**
     * Get the major version number.
     * @return int
     */
    public int getMajor() {
        return (mMajor);
    }

    /**
     * Get the minor version number.
     * @return int
     */
    public int getMinor() {
        return (mMinor);
    }

    /**
     * Get the patch version number.
     * @return int
     */
    public int getPatch() {
        return (mPatch);
    }

    /**
     * Get the release type.
     * @return String
     */
    public String getReleaseType() {
        return (mReleaseType);
    }

    /**
     * Get the alpha/beta/internal version number.
     * @return int
     */
    public int getTypeVersion() {
        return (mTypeVersion);
    }

    /**
     * Identify if this is a demo build.
     * @return boolean True if demo, false otherwise.
     */
    public boolean isDemo() {
        return (mIsDemo);
    }
}
