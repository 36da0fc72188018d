package app.ui;

import java.util.Arrays;

import javax.swing.Icon;

public class Icons {
    private static Icon iconFlag;
    private static Icon iconFlagAlt;
    private static Icon iconBomb;
    private static Icon iconSmile;
    private static Icon iconFace;
    private static Icon iconCool;
    private static Icon iconDead;
    private static Icon iconWorried;
    private static Icon iconSearch;
    private static Icon iconPlay;
    private static Icon iconPlayTrue;
    private static Icon iconPlayFalse;
    private static Icon iconQuestion;
    private static Icon iconWin;
    private static Icon iconHint;
    private static Icon iconError;
    private static Icon iconExit;
    private static Icon iconNew;
    private static Icon iconPause;
    private static Icon iconStar;
    private static Icon iconStyle;
    private static Icon iconStyleForMode;
    private static Icon iconTrophy;
    private static Icon iconDefault;
    private static Icon iconHelp;
    private static Icon defaultDifficultyIcon;
    private static Icon iconAbout;
    private static Icon iconSettings;
    private static Icon iconGrid;
    private static Icon iconClose;
    private static Icon iconSoundOn;
    private static Icon iconSoundOff;
    private static Icon iconMusic;
    private static Icon iconHelpAlt;
    private static Icon iconLock;
    private static Icon[] modeIcons;
    private static Icon[] difficultyIcons;
    private static Icon[] levelIcons;
    private static Icon[] sizeIcons;
    private static final String[] strings;

    static {
        String[] decoded = new String[49];
        Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000e';
        int position = -1;
        int key = 72;
        boolean lastPart = false;
        // each part is preceded by its length and xor-encoded with the key and a seven-step mask
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\n';
            position = -1;
            key = 101;
            lastPart = true;
        }
        strings = decoded;
    }

    public static Icon getFlagIcon() {
        if (iconFlag == null) {
            iconFlag = Messages.loadIcon(strings[7]);
        }
        return iconFlag;
    }

    public static Icon getFlagAltIcon() {
        if (iconFlagAlt == null) {
            iconFlagAlt = Messages.loadIcon(strings[46]);
        }
        return iconFlagAlt;
    }

    public static Icon getBombIcon() {
        if (iconBomb == null) {
            iconBomb = Messages.loadIcon(strings[12]);
        }
        return iconBomb;
    }

    public static Icon getSmileIcon() {
        if (iconSmile == null) {
            iconSmile = Messages.loadIcon(strings[1]);
        }
        return iconSmile;
    }

    public static Icon getFaceIcon() {
        if (iconFace == null) {
            iconFace = Messages.loadIcon(strings[48]);
        }
        return iconFace;
    }

    public static Icon getCoolIcon() {
        if (iconCool == null) {
            iconCool = Messages.loadIcon(strings[38]);
        }
        return iconCool;
    }

    public static Icon getDeadIcon() {
        if (iconDead == null) {
            iconDead = Messages.loadIcon(strings[45]);
        }
        return iconDead;
    }

    public static Icon getWorriedIcon() {
        if (iconWorried == null) {
            iconWorried = Messages.loadIcon(strings[40]);
        }
        return iconWorried;
    }

    public static Icon getSearchIcon() {
        if (iconSearch == null) {
            iconSearch = Messages.loadIcon(strings[22]);
        }
        return iconSearch;
    }

    public static Icon getPlayIcon() {
        if (iconPlay == null) {
            iconPlay = Messages.loadIcon(strings[19]);
        }
        return iconPlay;
    }

    public static Icon getPlayStateIcon(boolean play) {
        if (iconPlayTrue == null) {
            iconPlayTrue = Messages.loadIcon(strings[15]);
            iconPlayFalse = Messages.loadIcon(strings[10]);
        }
        return play ? iconPlayTrue : iconPlayFalse;
    }

    public static Icon getQuestionIcon() {
        if (iconQuestion == null) {
            iconQuestion = Messages.loadIcon(strings[2]);
        }
        return iconQuestion;
    }

    public static Icon getWinIcon() {
        if (iconWin == null) {
            iconWin = Messages.loadIcon(strings[8]);
        }
        return iconWin;
    }

    public static Icon getHintIcon() {
        if (iconHint == null) {
            iconHint = Messages.loadIcon(strings[3]);
        }
        return iconHint;
    }

    public static Icon getErrorIcon() {
        if (iconError == null) {
            iconError = Messages.loadIcon(strings[35]);
        }
        return iconError;
    }

    public static Icon getExitIcon() {
        if (iconExit == null) {
            iconExit = Messages.loadIcon(strings[0]);
        }
        return iconExit;
    }

    public static Icon getNewIcon() {
        if (iconNew == null) {
            iconNew = Messages.loadIcon(strings[33]);
        }
        return iconNew;
    }

    public static Icon getPauseIcon() {
        if (iconPause == null) {
            iconPause = Messages.loadIcon(strings[27]);
        }
        return iconPause;
    }

    public static Icon getStyleIcon(Topic topic) {
        if (topic != null && topic.getIcon() != null) {
            return topic.getIcon();
        }
        if (iconStyle == null) {
            iconStyle = Messages.loadIcon(strings[14]);
        }
        return iconStyle;
    }

    public static Icon getStyleIconForMode(Topic topic, Element element) {
        if (topic != null && topic.getIcon() != null) {
            return topic.getIcon();
        }
        if (iconStyleForMode == null) {
            iconStyleForMode = Messages.loadIcon(strings[36]);
        }
        return iconStyleForMode;
    }

    public static Icon getModeIcon(Topic topic, Element element) {
        if (!topic.hasTags()) {
            return getStyleIcon(topic);
        }
        if (modeIcons == null) {
            Icon[] iconArr = new Icon[4];
            iconArr[0] = Messages.loadIcon(strings[21]);
            iconArr[1] = Messages.loadIcon(strings[43]);
            iconArr[2] = Messages.loadIcon(strings[41]);
            iconArr[3] = Messages.loadIcon(strings[24]);
            modeIcons = iconArr;
        }
        return modeIcons[element.getStyle().ordinal()];
    }

    public static Icon getTrophyIcon(Topic topic) {
        if (topic != null && topic.getIcon() != null) {
            return topic.getIcon();
        }
        if (iconTrophy == null) {
            iconTrophy = Messages.loadIcon(strings[17]);
        }
        return iconTrophy;
    }

    public static Icon getDefaultIcon(Topic topic) {
        if (topic != null && topic.getIcon() != null) {
            return topic.getIcon();
        }
        if (iconDefault == null) {
            iconDefault = Messages.loadIcon(strings[23]);
        }
        return iconDefault;
    }

    public static Icon getHelpIcon() {
        if (iconHelp == null) {
            iconHelp = Messages.loadIcon(strings[4]);
        }
        return iconHelp;
    }

    public static Icon getDifficultyIcon(Source level) {
        int val = WindowUtil.getMode();
        if (defaultDifficultyIcon == null) {
            defaultDifficultyIcon = Messages.loadIcon(strings[5]);
        }
        if (difficultyIcons == null) {
            difficultyIcons = new Icon[4];
            Arrays.fill(difficultyIcons, defaultDifficultyIcon);
            for (int i = 0; i < difficultyIcons.length; i++) {
                Icon loadIcon = Messages.loadIcon(strings[18] + i + strings[28]);
                if (val == 0) {
                    return loadIcon;
                }
                if (loadIcon != null) {
                    difficultyIcons[i] = loadIcon;
                }
            }
        }
        return difficultyIcons[level.ordinal()];
    }

    public static Icon getAboutIcon() {
        if (iconAbout == null) {
            iconAbout = Messages.loadIcon(strings[20]);
        }
        return iconAbout;
    }

    public static Icon getSettingsIcon() {
        if (iconSettings == null) {
            iconSettings = Messages.loadIcon(strings[47]);
        }
        return iconSettings;
    }

    public static Icon getGridIcon() {
        if (iconGrid == null) {
            iconGrid = Messages.loadIcon(strings[9]);
        }
        return iconGrid;
    }

    public static Icon getCloseIcon() {
        if (iconClose == null) {
            iconClose = Messages.loadIcon(strings[32]);
        }
        return iconClose;
    }

    public static Icon getSoundStateIcon(boolean sound) {
        if (iconSoundOn == null) {
            iconSoundOn = Messages.loadIcon(strings[16]);
            iconSoundOff = Messages.loadIcon(strings[13]);
        }
        return sound ? iconSoundOn : iconSoundOff;
    }

    public static Icon getMusicIcon() {
        if (iconMusic == null) {
            iconMusic = Messages.loadIcon(strings[25]);
        }
        return iconMusic;
    }

    public static Icon getHelpIconAlt() {
        if (iconHelpAlt == null) {
            iconHelpAlt = Messages.loadIcon(strings[11]);
        }
        return iconHelpAlt;
    }

    public static Icon getLockIcon() {
        if (iconLock == null) {
            iconLock = Messages.loadIcon(strings[29]);
        }
        return iconLock;
    }

    public static Icon getLevelIcon(int level) {
        if (levelIcons == null) {
            Icon[] iconArr = new Icon[4];
            iconArr[0] = Messages.loadIcon(strings[37]);
            iconArr[1] = Messages.loadIcon(strings[39]);
            iconArr[2] = Messages.loadIcon(strings[31]);
            iconArr[3] = Messages.loadIcon(strings[34]);
            levelIcons = iconArr;
        }
        return levelIcons[level];
    }

    public static Icon getSizeIcon(Source size) {
        if (sizeIcons == null) {
            Icon[] iconArr = new Icon[4];
            iconArr[0] = Messages.loadIcon(strings[6]);
            iconArr[1] = Messages.loadIcon(strings[44]);
            iconArr[2] = Messages.loadIcon(strings[26]);
            iconArr[3] = Messages.loadIcon(strings[30]);
            sizeIcons = iconArr;
        }
        return sizeIcons[size.ordinal()];
    }

    public static Icon getStarIcon() {
        if (iconStar == null) {
            iconStar = Messages.loadIcon(strings[42]);
        }
        return iconStar;
    }

    private static Icon iconNumber;

    /** Icon of a link to a numbered target: a blank 16x16 image. */
    public static Icon getNumberIcon() {
        if (iconNumber == null) {
            iconNumber = new javax.swing.ImageIcon(
                    new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
        }
        return iconNumber;
    }


    private static Icon iconTimer;

    /** The timer icon: a blank 16x16 image. */
    public static Icon getTimerIcon() {
        if (iconTimer == null) {
            iconTimer = new javax.swing.ImageIcon(
                    new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
        }
        return iconTimer;
    }
}
