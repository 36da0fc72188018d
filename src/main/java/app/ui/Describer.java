package app.ui;

import java.util.Iterator;
import java.util.Set;

public class Describer {
    private static final String[] strings;
    public Describer() {
    }

    public static String describeItem(Node3 node, Session workspace) {
        int[] flags = ConfigModel.getFlags();
        StringBuilder result = new StringBuilder();
        String[] text = strings;
        result.append(text[36]).append(text[23]).append(text[20]).append(text[9]).append(text[4]).append(text[39]).append(text[35]).append(node).append(text[7])
                .append(text[15]);
        Set<Column> filters = null;
        Set<Track> targets = null;
        ItemSelection selection = null;
        Node3 current = node;
        Set<Column> datasets;

        // Walks up the parents and keeps the first labels, tags and selection found.
        scan:
        while (true) {
            filterSection: {
                if (current != null) {
                    Condition condition = current.getSource();
                    if (flags != null) {
                        break filterSection;
                    }

                    if (condition != null) {
                        if (filters == null) {
                            filters = condition.getLabels();
                        }

                        if (targets == null) {
                            targets = condition.getTags();
                        }

                        if (selection == null) {
                            selection = new ItemSelection(condition.getMeta());
                        }
                    }

                    current = current.getParent();
                    if (flags == null) {
                        continue;
                    }

                    Messages.reportMissing(new String[1]);
                }

                if (filters != null && !filters.isEmpty()) {
                    result.append(text[33]).append(Messages.localize(text[12])).append(text[1]).append(text[34]).append(text[25]);
                    Iterator scanLoop = AttributeRegistry.getPrimaryRepo().getOrderedNodes().iterator();

                    while (scanLoop.hasNext()) {
                        Column dataset = (Column) scanLoop.next();
                        datasets = filters;
                        if (flags != null) {
                            break scan;
                        }

                        if (datasets.contains(dataset)) {
                            result.append(text[2]).append(dataset);
                        }

                        if (flags != null) {
                            break;
                        }
                    }

                    result.append(text[3]);
                }
            }

            datasets = node.getChildLabels();
            break;
        }

        selectionSection: {
            boolean contains;
            checkSelection: {
                if (datasets != null && !datasets.isEmpty()) {
                    result.append(text[33]).append(Messages.localize(text[12])).append(text[1]).append(text[34]).append(text[25]);
                    Iterator childIterator = AttributeRegistry.getPrimaryRepo().getOrderedNodes().iterator();

                    while (childIterator.hasNext()) {
                        Column ds = (Column) childIterator.next();
                        contains = datasets.contains(ds);
                        if (flags != null) {
                            break checkSelection;
                        }

                        if (contains) {
                            result.append(text[2]).append(ds);
                        }

                        if (flags != null) {
                            break;
                        }
                    }

                    result.append(text[3]);
                }

                if (targets != null && !targets.isEmpty()) {
                    result.append(text[33]).append(Messages.localize(text[5])).append(text[1]).append(text[34]).append(text[25]);
                    Iterator targetIterator = OptionRegistry.getOptions().iterator();

                    while (targetIterator.hasNext()) {
                        Track target = (Track) targetIterator.next();
                        contains = targets.contains(target);
                        if (flags != null) {
                            break checkSelection;
                        }

                        if (contains) {
                            result.append(text[2]).append(target);
                        }

                        if (flags != null) {
                            break;
                        }
                    }

                    result.append(text[3]);
                }

                if (selection == null) {
                    break selectionSection;
                }

                contains = selection.isEmpty();
            }

            if (!contains) {
                result.append(text[33]).append(Messages.localize(text[24])).append(text[1]).append(text[34]).append(text[25]);
                Iterator itemIterator = selection.getSelectedInOrder().iterator();

                while (itemIterator.hasNext()) {
                    Key item = (Key) itemIterator.next();
                    result.append(text[2]).append(item);
                    if (flags != null) {
                        return result.toString();
                    }

                    if (flags != null) {
                        break;
                    }
                }

                result.append(text[3]);
            }
        }

        result.append(text[41]);
        result.append(text[0]);
        result.append(text[16]);
        return result.toString();
    }

    public static String describeGroup(Container2 container, Session workspace) {
        int[] flags = ConfigModel.getFlags();
        StringBuilder result = new StringBuilder();
        String[] text = strings;
        result.append(text[13]).append(text[28]).append(text[17]).append(text[21]).append(text[22]).append(text[18]).append(text[30])
                .append(container).append(text[11]).append(text[38]);
        Set<Column> filters = null;
        Set<Track> targets = null;
        ItemSelection records = null;
        Element current = container;

        build:
        while (true) {
            recordSection: {
                boolean contains;
                checkRecords: {
                    filterSection: {
                        if (current != null) {
                            Diagnostics diagnostics = current.getRange();
                            if (flags != null) {
                                break filterSection;
                            }

                            if (diagnostics != null) {
                                if (filters == null) {
                                    filters = diagnostics.getFilters();
                                }

                                if (targets == null) {
                                    targets = diagnostics.getTargets();
                                }

                                if (records == null) {
                                    records = diagnostics.getSelection();
                                }
                            }

                            current = current.getParent();
                            if (flags == null) {
                                continue;
                            }
                        }

                        if (filters != null && !filters.isEmpty()) {
                            result.append(text[31]).append(Messages.localize(text[6])).append(text[10]).append(text[27]).append(text[8]);
                            Iterator columnIterator = AttributeRegistry.getPrimaryRepo().getOrderedNodes().iterator();

                            while (columnIterator.hasNext()) {
                                Column ds = (Column) columnIterator.next();
                                contains = filters.contains(ds);
                                if (flags != null) {
                                    break checkRecords;
                                }

                                if (contains) {
                                    result.append(text[19]);
                                    result.append(ds);
                                }

                                if (flags != null) {
                                    break;
                                }
                            }

                            result.append(text[14]);
                        }
                    }

                    if (targets != null && !targets.isEmpty()) {
                        result.append(text[33]).append(Messages.localize(text[37])).append(text[1]).append(text[34]).append(text[25]);
                        Iterator targetIterator = OptionRegistry.getOptions().iterator();

                        while (targetIterator.hasNext()) {
                            Track target = (Track) targetIterator.next();
                            contains = targets.contains(target);
                            if (flags != null) {
                                break checkRecords;
                            }

                            if (contains) {
                                result.append(text[2]).append(target);
                            }

                            if (flags != null) {
                                break;
                            }
                        }

                        result.append(text[3]);
                    }

                    if (records == null) {
                        break recordSection;
                    }

                    contains = records.isEmpty();
                }

                if (!contains) {
                    result.append(text[33]).append(Messages.localize(text[29])).append(text[1]).append(text[34]).append(text[25]);
                    Iterator recordIterator = records.getSelectedInOrder().iterator();

                    while (recordIterator.hasNext()) {
                        Key record = (Key) recordIterator.next();
                        result.append(text[2]);
                        result.append(record);
                        if (flags != null) {
                            break build;
                        }

                        if (flags != null) {
                            break;
                        }
                    }

                    result.append(text[3]);
                }
            }

            result.append(text[32]);
            result.append(text[40]);
            result.append(text[26]);
            break;
        }

        String description = result.toString();
        if (Messages.getCache() == null) {
            ConfigModel.check(new int[3]);
        }
        return description;
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[42];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        int position = -1;
        decode:
        while (true) {
            if (packedLength == 0) { strings = decoded; break; }
            int key = 112;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int pos = 0;
                int chunkKey = key;
                int ready;
                if (limit <= 1) {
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
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0007';
                                    position = -1;
                                    break;
                            }
                            key = 84;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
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
                                salt = 20;
                                break;
                            case 1:
                                salt = 42;
                                break;
                            case 2:
                                salt = 33;
                                break;
                            case 3:
                                salt = 68;
                                break;
                            case 4:
                                salt = 32;
                                break;
                            case 5:
                                salt = 64;
                                break;
                            default:
                                salt = 104;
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
