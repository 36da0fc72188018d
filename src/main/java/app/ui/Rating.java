package app.ui;

import java.awt.Color;

public class Rating {
    private static final String[] strings;
    private static Rating emptyInstance;
    private static final Color lowColor;
    private static final Color midLowColor;
    private static final Color midColor;
    private static final Color midHighColor;
    private static final Color highColor;
    private final int modifier;
    private double score;
    private int level;
    private String text;

    private Rating(int score, int level) {
        this.modifier = 0;
        this.score = (double)score;
        this.level = level;
    }

    public Rating(Rating rating) {
        this.modifier = rating.modifier;
        this.score = rating.score;
        this.level = rating.level;
    }

    public static Rating create(Source source, int level, double tierFactor, int modifier) {
        return new Rating(source, level, tierFactor, modifier);
    }

    public double getScore() {
        return this.score;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public String toString() {
        int[] flags = ConfigModel.getFlags();
        if (this.text == null) {
            this.text = String.valueOf(this.level);
            if (this.isBoosted()) {
                this.text = this.text + strings[3];
                if (flags == null) {
                    return this.text;
                }
            }

            if (this.isPenalized()) {
                this.text = this.text + strings[6];
            }
        }

        return this.text;
    }

    public Color getColor() {
        if (this.level < 2) {
            return lowColor;
        } else if (this.level < 4) {
            return midLowColor;
        } else if (this.level < 6) {
            return midColor;
        } else if (this.level < 8) {
            return midHighColor;
        } else {
            return highColor;
        }
    }

    private Rating(Source source, int level, double tierFactor, int modifier) {
        int[] flags = ConfigModel.getFlags();
        this.modifier = modifier;
        this.score = 10.0F / (2 - level) + 5.0 * tierFactor;
        int step = 0;
        while (true) {
            if (step < -this.modifier) {
                this.score /= 1.6;
                step++;
                if (flags != null) {
                    break;
                }
                continue;
            }
            step = 0;
            break;
        }

        while (true) {
            if (step < this.modifier) {
                this.score /= 1.4;
                step++;
                if (flags != null) {
                    break;
                }
                continue;
            }
            this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.100000023841858D), 10L));
            break;
        }

        if (this.level >= 10) {
            DebugLog.printLabeled(strings[5], Double.valueOf(this.score));
        }
    }

    public static Rating createFromNode(Element source, double tierFactor, int modifier) {
        if (tierFactor < 1.0) {
            return emptyInstance == null ? (emptyInstance = new Rating(0, 0)) : emptyInstance;
        } else {
            return new Rating(source, tierFactor, modifier);
        }
    }

    private Rating(Element source, double tierFactor, int modifier) {
        int[] flags = ConfigModel.getFlags();
        this.modifier = modifier;
        this.score = source.getWeight() * tierFactor / 300.0D;
        int step = 0;
        while (true) {
            if (step < -this.modifier) {
                this.score /= 1.6;
                step++;
                if (flags != null) {
                    break;
                }
                continue;
            }
            step = 0;
            break;
        }

        while (true) {
            if (step < this.modifier) {
                this.score /= 1.4;
                step++;
                if (flags != null) {
                    break;
                }
                continue;
            }
            this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.100000023841858D), 10L));
            break;
        }

        if (this.level >= 10) {
            DebugLog.printLabeled(strings[8], Double.valueOf(this.score));
        }

    }

    public static Rating merge(Rating source, Rating destination) {
        if (source == null && destination == null) {
            return null;
        } else if (source == null) {
            return new Rating(destination);
        } else if (destination == null) {
            return new Rating(source);
        } else {
            return source.score > destination.score ? new Rating(source) : new Rating(destination);
        }
    }

    public boolean isBoosted() {
        return this.modifier > 0;
    }

    public boolean isPenalized() {
        return this.modifier < 0;
    }

    public Status getTier() {
        if (this.level > 7) {
            return Status.L5;
        } else if (this.level > 5) {
            return Status.L4;
        } else if (this.level > 2) {
            return Status.L3;
        } else {
            return this.level > 0 ? Status.L2 : Status.ANY;
        }
    }

    public Status resolveTier(ResourceIndex source, TreeNode4 item, Status tier) {
        int[] flags = ConfigModel.getFlags();
        Status baseTier;
        baseline: {
            if (this.level > 7) {
                baseTier = Status.L5;
                if (flags == null) {
                    break baseline;
                }
            }

            if (this.level > 5) {
                baseTier = Status.L4;
                if (flags == null) {
                    break baseline;
                }
            }

            if (this.level > 2) {
                baseTier = Status.L3;
                if (flags == null) {
                    break baseline;
                }
            }

            if (this.level <= 0) {
                return Status.ANY;
            }

            baseTier = Status.L2;
            if (flags != null) {
                return Status.ANY;
            }
        }

        if (!item.hasTags()) {
            return baseTier;
        }

        if (item.hasTag(strings[1]) && source == ResourceIndex.ENS_2022) {
            return tier;
        }

        if (item.hasTag(strings[2])) {
            return baseTier;
        }

        if (item.hasTag(strings[9])) {
            return this.clampTier(baseTier, Status.ANY, tier);
        }

        if (item.hasTag(strings[10])) {
            return this.clampTier(baseTier, Status.L2, Status.L4);
        }

        if (item.hasTag(strings[0])) {
            return this.clampTier(baseTier, Status.L2, Status.L4);
        }

        if (item.hasTag(strings[7])) {
            return this.clampTier(baseTier, Status.L2, Status.L4);
        }

        if (item.hasTag(strings[4])) {
            return this.clampTier(baseTier, Status.L3, Status.L4);
        }

        return baseTier;
    }

    private Status clampTier(Status tier, Status minAllowed, Status maxAllowed) {
        if (tier.compareTo(minAllowed) < 0) {
            return minAllowed;
        } else {
            return tier.compareTo(maxAllowed) > 0 ? maxAllowed : tier;
        }
    }

    public String describeItem(Node3 start, Session workspace) {
        return Describer.describeItem(start, workspace);
    }

    public String describeGroup(Container2 group, Session workspace) {
        return Describer.describeGroup(group, workspace);
    }

    public void applyDecay(Double factor) {
        if (factor != null) {
            double decay = Math.log10(1.0D - factor);
            this.score -= decay;
            this.level = (int) Math.max(1L, Math.min(Math.round(this.score / 1.100000023841858D), 10L));
        }
    }

    // Decodes the string table and loads the level colors.
    static {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        decode:
        while (true) {
            int key = 4;
            position++;
            String chunk = packed.substring(position, Math.min(position + chunkLength, packedLength));
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int pos = 0;
                int chunkKey = key;
                int ready;
                if (limit == 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (limit <= pos) {
                            String value = new String(buffer).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    lowColor = EmptyDetail.colorFor(0);
                                    midLowColor = EmptyDetail.colorFor(2);
                                    midColor = EmptyDetail.colorFor(3);
                                    midHighColor = EmptyDetail.colorFor(4);
                                    highColor = EmptyDetail.colorFor(5);
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }
                            key = 76;
                            position++;
                            chunk = packed.substring(position, Math.min(position + chunkLength, packedLength));
                            phase = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    int slot = pos;
                    while (true) {
                        char current = buffer[slot];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 101;
                                break;
                            case 1:
                                salt = 33;
                                break;
                            case 2:
                                salt = 34;
                                break;
                            case 3:
                                salt = 13;
                                break;
                            case 4:
                                salt = 50;
                                break;
                            case 5:
                                salt = 117;
                                break;
                            default:
                                salt = 64;
                                break;
                        }
                        buffer[slot] = (char) (current ^ (mixKey ^ salt));
                        pos++;
                        if (chunkKey != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        slot = chunkKey;
                    }
                }
            }
        }
    }
}
