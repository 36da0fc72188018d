package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

class ElementFilter {
  private final Topic index;
  private final AppContext environment;
  private final Set<Element> matched = new HashSet<>();
  private final Set<Node3> matchedGroups = new HashSet<>();
  private boolean includeQuestions;
  private boolean includeReferences;

  ElementFilter(AppContext env, ConfigElement cfg) {
    int A = AppContext.pollA();
    environment = env;
    index = environment.findContext(null);
    if (index == null) {
      return;
    }

    if (cfg.hasAttr(strings[9])) {
      collectByPattern(cfg);
      if (A == 0) {
        expandClosure(matched);
        return;
      }
    }

    if (cfg.getAttribute(strings[0]) != null) {
      collectFromTags(cfg);
      if (A != 0) {
        readOptions(cfg);
      }
    } else {
      readOptions(cfg);
    }
    expandClosure(matched);
  }

  // adds the ancestors of every element and, recursively, their dependencies
  private static void expandClosure(Set<Element> input) {
    Set<Element> processed = new HashSet<>();
    int B = AppContext.pollB();
    Set<Element> newElements = new HashSet<>();

    if (B != 0) {
      for (Element element : input) {
        Element current = element;

        while (current != null) {
          if (!processed.add(current)) {
            break;
          }

          if (current.getDependencies() != null) {
            for (DecoratedNode dep : current.getDependencies()) {
              if (!processed.contains(dep)) {
                newElements.add(dep);
              }
            }
          }

          current = current.getParent();
        }
      }
      input.addAll(processed);
      newElements.removeAll(input);
    }

    if (newElements.size() > 0) {
      expandClosure(newElements);
      input.addAll(newElements);
    }
  }

  private void readOptions(ConfigElement cfg) {
    List<Element> list = readElementList(cfg);
    int A = AppContext.pollA();

    int maxDepth = cfg.getIntAttr(strings[11], 100);
    includeQuestions = cfg.getBooleanAttr(strings[3]);
    includeReferences = cfg.getBooleanAttr(strings[8]);

    for (Element e : list) {
      collectElement(e, maxDepth - e.getDepth());
      if (A != 0) {
        break;
      }
    }
  }

  // reads the listed element ids, or takes all children of the index
  private List<Element> readElementList(ConfigElement cfg) {
    int B = AppContext.pollB();
    String input = Lists.lookupFirst(cfg, new String[] {strings[10], strings[6]});
    List<Element> collector;

    if (input == null || input.isEmpty()) {
      collector = index.getChildren();

    } else {
      collector = new ArrayList<>();

      for (String ref : StringSplitter.splitCommaOrSpace(input)) {
        if (ref == null && B != 0) {
          continue;
        }
        String entry = ref.trim();
        if (entry.isEmpty() && B != 0) {
          continue;
        }
        Element element = index.getOrCreateEntry(entry);

        if (element != null) {
          collector.add(element);
        } else {
          Log2.warn(entry);
          if (B == 0) {
            collector.add(element);
          }
        }
        if (B == 0) {
          break;
        }
      }
    }

    return collector;
  }

  // collects the element depending on its kind, down to the given depth
  private void collectElement(Element element, int depth) {
    int A = AppContext.pollA();
    if (depth < 0) {
      return;
    }

    switch (ElementKindMap.ordinals[element.getKind().ordinal()]) {
      case 1:
        if (!includeQuestions) {
          return;
        }
      case 2:
        {
          matched.add(element);
          for (Element e : element.getChildren()) {
            collectElement(e, depth - 1);
            if (A != 0) {
              break;
            }
          }
          return;
        }
      case 4:
        if (!includeReferences) {
          return;
        }
        collectElement(element.getTarget(), depth);
      case 5:
      case 6:
        {
          matched.add(element);
          return;
        }
      case 3:
        {
          matched.add(element);
          return;
        }
    }
  }

  private void collectGroup(Node3 g, int depth) {
    int B = AppContext.pollB();
    if (depth < 0) {
      return;
    }
    matchedGroups.add(g);
    for (Node3 n : g.getChildren()) {
      collectGroup(n, depth - 1);
      if (B == 0) {
        break;
      }
    }
  }

  // collects the control elements whose caption matches one of the configured patterns
  private void collectByPattern(ConfigElement cfg) {
    int B = AppContext.pollB();
    List<Pattern> patterns = PatternUtil.readPatterns(cfg);
    if (patterns == null || patterns.isEmpty()) {
      return;
    }
    for (Element element : index.getFlatChildren()) {
      if (element.getKind() != TagKind.Control && B != 0) {
        continue;
      }
      for (Pattern pattern : patterns) {
        boolean found = pattern.matcher(element.getCaption()).find();
        if (B == 0) {
          break;
        }
        if (found) {
          matched.add(element);
        }
      }
      if (B == 0) {
        return;
      }
    }
  }

  private void collectFromTags(ConfigElement cfg) {
    int A = AppContext.pollA();
    for (Node tag : cfg.getChildrenByName(strings[2])) {
      List<Element> children = index.getChildren();
      Node match = findMatchingTag(tag.getFirstChild());
      children = applyFilters(match, children);
      matched.addAll(children);
      if (A != 0) {
        break;
      }
    }
  }

  private Node findMatchingTag(Node child) {
    int A = AppContext.pollA();
    Node target = child;
    while (target != null) {
      if (target.getNodeName().equalsIgnoreCase(strings[5])) {
        return target;
      } else if (target.getNodeName().equalsIgnoreCase(strings[4])) {
        return target;
      } else if (target.getNodeName().equalsIgnoreCase(strings[12])) {
        return target;
      }
      target = target.getNextSibling();
      if (A != 0) {
        break;
      }
    }
    return null;
  }

  private List<Element> applyFilters(Node tag, List<Element> input) {
    int B = AppContext.pollB();
    if (tag == null) {
      return input;
    }
    // apply consecutive filter, each on the children of the previous result
    while (true) {
      List<Element> temp = applyFilter(tag, input);
      tag = findMatchingTag(tag.getNextSibling());
      if (tag == null || B == 0) {
        return temp;
      }
      if (temp.isEmpty()) {
        return temp;
      }
      input = new ArrayList<>();
      for (Element e : temp) {
        input.addAll(e.getChildren());
      }
    }
  }

  // depending on filter
  private List<Element> applyFilter(Node tag, List<Element> list) {
    if (tag.getNodeName().equalsIgnoreCase(strings[7])) {

      return filterByNames(tag, list);
    } else if (tag.getNodeName().equalsIgnoreCase(strings[9])) {

      return filterByPattern(tag, list);
    } else if (tag.getNodeName().equalsIgnoreCase(strings[1])) {

      return filterByReference(tag, list);
    }
    return list;
  }

  private List<Element> filterByNames(Node tag, List<Element> list) {
    int A = AppContext.pollA();
    String input = tag.getText();
    if (input == null || input.isEmpty()) {
      return list;
    }
    List<Element> collector = new ArrayList<>();
    for (String name : StringSplitter.splitOn(input, ',')) {
      for (Element item : list) {
        if (A != 0) {
          return collector;
        }
        if (item.getCaption().equals(name.trim())) {
          collector.add(item);
        }
      }
    }
    return collector;
  }

  private List<Element> filterByPattern(Node tag, List<Element> list) {
    List<Element> collector = new ArrayList<>();
    int A = AppContext.pollA();
    List<Pattern> input = PatternUtil.parsePatterns(tag.getText());
    if (input == null || input.isEmpty()) {
      collector.addAll(list);
      return collector;
    }
    for (Element element : list) {
      for (Pattern p : input) {
        if (A != 0) {
          return collector;
        }
        if (p.matcher(TreeNode3.getLabel(element)).find()) {
          collector.add(element);
        }
      }
    }
    return collector;
  }

  private List<Element> filterByReference(Node tag, List<Element> list) {
    List<Element> collector = new ArrayList<>();
    String input = tag.getText();
    DepthFilter selection = lookupReference(input);
    if (selection == null) {
      // unknown reference: keep the whole list
      collector.addAll(list);
      return collector;
    }
    collectReferenced(collector, selection, list);
    return collector;
  }

  private void collectReferenced(List<Element> output, DepthFilter selection, List<Element> input) {
    int A = AppContext.pollA();
    for (Element element : input) {
      output.add(element);
      if (element.isResolvable()) {
        if (selection.accepts(element)) {
          collectReferenced(output, selection, element.getChildren());
        }
      }
      if (A != 0) {
        break;
      }
    }
  }

  private DepthFilter lookupReference(String name) {
    DepthFilter selection = environment.getSession().getQueue().findEntry(index, name);
    if (selection == null) {
      selection = index.getLinks().lookup(name);
    }
    return selection;
  }

  Set<Element> getMatched() {
    return matched;
  }

  Set<Node3> getMatchedGroups() {
    return matchedGroups;
  }

  Set<Element> selectElements(AppContext environment, ConfigElement cfg) {
    Item3 category = environment.getCategory(null);
    if (category == null) {
      category = environment.getApp().getDocuments().getDefaultItem();
    }
    EnumSet<Answer> filter = Lists.readFlagSet(cfg);
    List<Source2> sources = environment.getSources();
    return filterElements(matched, category, filter, sources);
  }

  static Set<Element> filterElements(
      Set<Element> matched, Item3 category, EnumSet<Answer> filter, List<Source2> sources) {
    int A = AppContext.pollA();
    SelectionTracker g = category.getWorkspace().getRegistry().current().seriesFor(category);

    // filter
    Set<Element> selection = matched;

    if (filter.contains(Answer.YES) && !filter.contains(Answer.NO)) {
      selection = new HashSet<>();

      for (Element e : matched) {
        if (g.getVerdict(e) != Choice.NO) {
          selection.add(e);
        }
        if (A != 0) {
          break;
        }
      }
    }

    if (!filter.contains(Answer.YES) && filter.contains(Answer.NO)) {
      selection = new HashSet<>();

      for (Element e : matched) {
        if (A != 0) {
          return selection;
        }
        if (g.getVerdict(e) == Choice.NO) {
          selection.add(e);
        }
      }
    }

    // source
    if (sources == null || sources.isEmpty()) {
      return selection;
    }

    HashSet<Element> collector = new HashSet<>();
    for (Element element : selection) {
      if (A != 0) {
        return collector;
      }
      Element target = element;

      while (target != null) {
        if (collector.contains(target) || anyMatches(sources, target.lookup(category))) {
          collector.add(element);
          if (A == 0) {
            break;
          }
        }

        target = target.getParent();
        if (A != 0) {
          break;
        }
      }
    }

    expandClosure(collector);
    return collector;
  }

  private static boolean anyMatches(List<Source2> src, AnnotationMatcher matcher) {
    int A = AppContext.pollB();
    for (Source2 source : src) {
      boolean accepted = matcher.contains(source);
      if (A == 0) {
        return accepted;
      }
      if (accepted) {
        return true;
      }
    }
    return false;
  }

  static {
    String[] decoded = new String[13];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunk = '\u0004';
    int pos = -1;
    int key = 101;
    boolean lastPart = false;

    while (length > 0) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 45;
            break;
          case 1:
            mask = 30;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 106;
            break;
          case 4:
            mask = 80;
            break;
          case 5:
            mask = 18;
            break;
          default:
            mask = 127;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();

      if ((pos += chunk) < length) {
        chunk = encoded.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      length = "".length();
      chunk = '\u0005';
      pos = -1;
      key = 46;
      lastPart = true;
    }

    strings = decoded;
  }

  private static final String[] strings;
}
