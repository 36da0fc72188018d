/*
 * Loads a project from a gzip-compressed archive and, on the fallback path, runs startup commands
 * that pull configuration, item, type, notice and resource files from a directory into shared
 * registries. export resets the primary graph and page header, then readArchive parses the whole
 * stream into one node tree and hands its named sections to the graphs, headers and static
 * registries in a fixed order. exportFallback loads defaults, walks the startup command list
 * through processCommand, then scans the directory for specially named files. Many branches read
 * AttributeRegistry.getArguments(): when it is non-null, loops stop after their first element and
 * a matched command does not leave its dispatch block. Section names, command keywords and log
 * prefixes all come from the STRINGS table built in the static initializer.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

/**
 * The accessor overrides return the same handler instances that readArchive, processCommand and
 * processChildren fill, so callers see loaded data through the getters.
 */
public class ArchiveLoader extends ImageExporter2 {
   /**
    * Reset by export before each archive load; also receives sections through loadSection from
    * installed files.
    */
   private final NodeGraph sourceHandler = new NodeGraph();
   /**
    * Unlike the primary graph, this one is reset inside readArchive itself, just before its
    * section is loaded.
    */
   private final NodeGraph fallbackHandler = new UpperTitled();
   /**
    * Cleared by export before reading; the script and style headers are not cleared there and are
    * only loaded over.
    */
   private final Header pageHandler = new Header();
   /**
    * Constructed with the argument 1, as is styleHandler, while pageHandler uses the no-argument
    * constructor.
    */
   private final Header scriptHandler = new Header(1);
   private final Header styleHandler = new Header(1);
   /**
    * Collects files from the comma-separated list command and from installFile when its matching
    * section is present.
    */
   private final Policy fileStore = new Policy();
   /**
    * Filled once in the static initializer with 67 entries; indices are used throughout as element
    * names, command keywords and log text.
    */
   private static final String[] STRINGS;

   @Override
   public NodeGraph getPrimary() {
      return this.sourceHandler;
   }

   @Override
   public NodeGraph getSecondary() {
      return this.fallbackHandler;
   }

   @Override
   public Header getHeader() {
      return this.pageHandler;
   }

   @Override
   public Header getFooter() {
      return this.scriptHandler;
   }

   @Override
   public Header getBody() {
      return this.styleHandler;
   }

   @Override
   public Policy getStyle() {
      return this.fileStore;
   }

   @Override
   public void export(File file, GraphicsConfiguration configuration) throws IOException, AppException {
      SettingsWriter.recordFile(file);
      this.sourceHandler.reset();
      this.pageHandler.clear();

      try {
         this.readArchive(file, configuration);
      } catch (ParseException2 e) {
         throw new LoadException(file.getName());
      }
   }

   /**
    * The stream chain is file, then MonitoredInputStream, then GZIPInputStream, so the monitor
    * counts compressed bytes as they are read from disk. The whole document is parsed before any
    * registry is touched, so a parse failure leaves the registries unchanged.
    */
   private void readArchive(File file, GraphicsConfiguration configuration) throws IOException, AppException, ParseException2 {
      MonitoredInputStream monitored = new MonitoredInputStream(file.getName(), new FileInputStream(file), configuration);
      InputStream input = new GZIPInputStream(monitored);
      Node document = DocumentParser.parseStream(file.getName(), input);
      // Closing the gzip stream also closes the monitored stream and the file stream it wraps.
      input.close();
      // The archive must contain this element: root is dereferenced on the following lines without
      // a null check.
      Node root = document.findChildByName(STRINGS[17]);
      // Project name, edition, base name and the enabled flag are set before readSettings, which
      // receives the same root element.
      AttributeRegistry.setProjectName(root.getAttr("", STRINGS[49]));
      AttributeRegistry.setEdition(root.getText());
      AttributeRegistry.setBaseName(file);
      AttributeRegistry.setEnabled(root.getBooleanAttr(STRINGS[0]));
      AttributeRegistry.readSettings(root);
      OptionRegistry.load(root.findChildByName(STRINGS[38]), null);
      this.sourceHandler.load(root.findChildByName(STRINGS[28]), null);
      // Resetting right before the load means a failure in an earlier section leaves the fallback
      // graph's previous contents in place.
      this.fallbackHandler.reset();
      this.fallbackHandler.load(root.findChildByName(STRINGS[4]), null);
      ProjectRegistry.load(root.findChildByName(STRINGS[58]), null);
      NodeRegistry.loadTree(root.findChildByName(STRINGS[40]), null);
      // The types section is optional; when present, the resolver is first read from one of its
      // children and then used to load the type tree from the section itself.
      Node types = root.findChildByName(STRINGS[35]);
      if(types != null) {
         NameResolver resolver = new NameResolver();
         resolver.read(types.findChildByName(STRINGS[43]));
         Items.loadTypeTree(types, resolver);
      }

      // These sections load after the type tree, in this order; a missing section is passed on to
      // its loader as null.
      SectionRegistry.load(root.findChildByName(STRINGS[61]), null);
      this.pageHandler.load(root.findChildByName(STRINGS[46]), null);
      this.scriptHandler.load(root.findChildByName(STRINGS[19]), null);
      this.styleHandler.load(root.findChildByName(STRINGS[12]), null);
   }

   @Override
   public void exportFallback(File file, GraphicsConfiguration configuration) {
      File directory = file.getParentFile();
      this.loadDefaults(configuration);
      boolean hasArguments = AttributeRegistry.getArguments() != null;
      FileSelectionPanel selection = new FileSelectionPanel(directory, configuration);
      // Each command entry is used as a pair: element 0 is the keyword, element 1 its value.
      String[][] commands = Messages.getStartupCommands();
      int count = commands.length;

      int i;
      for(i = 0; i < count; ++i) {
         String[] command = commands[i];
         this.processCommand(directory, command[0], command[1], selection, configuration);
         if(hasArguments) {
            break;
         }
      }

      // The parent directory must exist and be listable, since listFiles returns null otherwise
      // and its length is read directly.
      File[] files = directory.listFiles();
      count = files.length;

      for(i = 0; i < count; ++i) {
         File entry = files[i];
         String name = entry.getName();
         // The prefix test lowercases the name and the next test ignores case, so a file can match
         // both and then goes to both loaders.
         if(name.toLowerCase().startsWith(STRINGS[64])) {
            StartupFileLoader.load(entry);
         }

         if(name.equalsIgnoreCase(STRINGS[24])) {
            NodeGraph.loadFile(entry);
         }

         if(hasArguments) {
            break;
         }
      }

   }

   /**
    * Parses the file only when no selection is given or the selection includes it; any failure,
    * from opening through Topic.load, is rethrown as a LoadException with no message, which
    * processCommand shows in a dialog.
    */
   private void processEntry(String command, FileSelectionPanel selection, String value, File file, GraphicsConfiguration configuration) throws LoadException {
      boolean hasArguments = AttributeRegistry.getArguments() != null;

      try {
         if(selection == null || selection.isFileSelected(file)) {
            this.logFile(file);
            InputStream input = (new ProtectedFile(file)).openInput(configuration);
            ConfigElement document = DocumentParser.parseStream(value, input);
            input.close();
            Topic topic = Topic.load(document, file);
            // A file that yields no topic is not added to the history and the command's options
            // are not looked at.
            if(topic == null) {
               return;
            }

            AttributeRegistry.addHistory(topic);
            // Looks for a colon; without one the command has no options and the method returns
            // after recording the topic.
            int separator = command.indexOf(58);
            if(separator < 0) {
               return;
            }

            // Everything after the first colon is taken, so for a command "x:a,b" the separator is
            // at index 1 and options becomes "a,b".
            String options = command.substring(separator + 1);
            String[] parts = StringSplitter.splitCommaOrSpace(options).toArray(new String[0]);
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
               if(hasArguments) {
                  return;
               }
            }

            return;
         }
      } catch (Exception e) {
         throw new LoadException();
      }

   }

   /**
    * The lowercased command is tested against each keyword in turn, mostly with equals, some with
    * startsWith, and one against the command as given. Each file path goes through resolveFile.
    * After dispatch, the value is split into names whose resolved files are recorded by
    * SettingsWriter. FileNotFoundException, ParseException2 and LoadException are shown with the
    * graphics configuration; any other exception is shown without it.
    */
   private void processCommand(File directory, String command, String value, FileSelectionPanel selection, GraphicsConfiguration configuration) {
      boolean hasArguments = AttributeRegistry.getArguments() != null;

      try {
         String name = command.toLowerCase();
         // handled and unknown commands both go on to record the listed files
         dispatch: {
            if(name.equals(STRINGS[36])) {
               ItemLoader.loadFile(new File(directory, value));
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[66])) {
               Defaults.load(new File(directory, value));
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[20])) {
               // When the descriptor cannot be read, loadDescriptor has already shown an error and
               // returns null, and that null is passed on as is.
               ConfigElement descriptor = this.loadDescriptor(directory, value, configuration);
               Items.loadDefinitions(descriptor);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[42])) {
               NoticeManager.loadFrom(new File(directory, value));
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[45])) {
               File target = this.resolveFile(directory, value);
               this.logFile(target);
               ConfigLoader2.load(target);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[35])) {
               ConfigElement descriptor = this.loadDescriptor(directory, value, configuration);
               Items.loadTypes(descriptor);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[2])) {
               // A null descriptor throws inside the inner try and is only logged, so the rest of
               // the method still runs.
               Node descriptor = this.loadDescriptor(directory, value, configuration);

               try {
                  // The second element name is tried only when the first is absent; if neither
                  // exists nothing is processed.
                  ConfigElement section = descriptor.findChildByName(STRINGS[29]);
                  if(section == null) {
                     section = descriptor.findChildByName(STRINGS[6]);
                  }

                  if(section != null) {
                     this.processChildren(value, section);
                  }
               } catch (Exception e) {
                  DebugLog.logError(e);
               }

               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[32])) {
               // Each comma-separated part is trimmed and resolved: a value "a.x, b.x" with
               // directory /p yields /p/a.x and /p/b.x, each logged and added to the file store.
               String[] parts = StringSplitter.splitOn(value, ',').toArray(new String[0]);
               int count = parts.length;

               for(int i = 0; i < count; ++i) {
                  String part = parts[i];
                  File entry = this.resolveFile(directory, part.trim());
                  this.logFile(entry);
                  this.fileStore.addFile(entry);
                  if(hasArguments) {
                     break dispatch;
                  }
               }

               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[39])) {
               File target = this.resolveFile(directory, value.trim());
               this.logFile(target);
               LookupTable.load(target, configuration);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[16])) {
               ConfigElement descriptor = this.loadDescriptor(directory, value, configuration);
               ConfigLoader4.loadConfig(descriptor);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.startsWith(STRINGS[60])) {
               File target = this.resolveFile(directory, value);
               this.processEntry(name, selection, value, target, configuration);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.startsWith(STRINGS[9])) {
               ResourceFile resource = ResourceFile.fromFile(this.resolveFile(directory, value));
               ResourceRegistry.register(resource);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.startsWith(STRINGS[52])) {
               File target = this.resolveFile(directory, value);
               PatternMatcher.load(target);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.startsWith(STRINGS[50])) {
               File target = this.resolveFile(directory, value);
               RowSelectionLoader.load(target);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            // This test compares the command as given, so unlike the others it is sensitive to
            // case.
            if(command.equals(STRINGS[57])) {
               this.installFile(this.resolveFile(directory, value), configuration);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.startsWith(STRINGS[15])) {
               String[] parts = StringSplitter.splitOn(value, ',').toArray(new String[0]);
               int count = parts.length;

               for(int i = 0; i < count; ++i) {
                  String part = parts[i];
                  File entry = this.resolveFile(directory, part.trim());
                  // Files are stored under the full original command, not the lowercased keyword.
                  AttributeRegistry.getSettings().putFile(command, entry);
                  if(hasArguments) {
                     break dispatch;
                  }
               }

               if(!hasArguments) {
                  break dispatch;
               }
            }

            if(name.equals(STRINGS[58])) {
               this.loadDefaults(configuration);
               if(!hasArguments) {
                  break dispatch;
               }
            }

            // Without arguments this is reached only when no keyword above matched; the command is
            // then just logged.
            DebugLog2.log(LogLevel.INFO, STRINGS[27] + command);
         }

         // Runs after both matched and unmatched commands: a value "a b" records the resolved
         // files for "a" and "b".
         String[] names = StringSplitter.splitCommaOrSpace(value).toArray(new String[0]);
         int count = names.length;

         for(int i = 0; i < count; ++i) {
            SettingsWriter.recordFile(this.resolveFile(directory, names[i]));
            if(hasArguments) {
               return;
            }
         }
      } catch (FileNotFoundException e) {
         ErrorDialogs.showError(configuration, value, e);
      } catch (ParseException2 e) {
         ErrorDialogs.showError(configuration, value, e);
      } catch (LoadException e) {
         ErrorDialogs.showError(configuration, value, e);
      } catch (Exception e) {
         ErrorDialogs.showError(value, (Throwable)e);
      }

   }

   /**
    * Returns the parsed document, or null after showing an error dialog; every caller must accept
    * null.
    */
   private ConfigElement loadDescriptor(File directory, String path, GraphicsConfiguration configuration) {
      try {
         File file = this.resolveFile(directory, path);
         this.logFile(file);
         return DocumentParser.parseFile(file);
      } catch (IOException e) {
         ErrorDialogs.showError(configuration, path, e);
      } catch (ParseException2 e) {
         ErrorDialogs.showError(configuration, path, e);
      } catch (Exception e) {
         ErrorDialogs.showError(path, (Throwable)e);
      }

      return null;
   }

   /**
    * A relative path is joined to the directory: "x/y.cfg" with directory /p gives /p/x/y.cfg. An
    * absolute path such as "/data/z.cfg", or any path when directory is null, is used as given.
    */
   private File resolveFile(File directory, String path) {
      File file = new File(path);
      if(directory == null) {
         return file;
      } else if(file.isAbsolute()) {
         return file;
      } else {
         file = new File(directory, path);
         return file;
      }
   }

   /**
    * The file's kind is decided by the first top-level section found, tried in a fixed order, and
    * only that section's handler runs. Returns true once a handler ran, or when parsing returned
    * null after reporting an error.
    */
   private boolean installFile(File file, GraphicsConfiguration configuration) {
      try {
         String name = file.getName();
         InputStream input = (new ProtectedFile(file)).openInput(configuration);
         Node document = DocumentParser.parseStream(name, input);
         input.close();
         // A null document is reported but still counts as handled, so the final error report
         // below is not issued for it.
         if(document == null) {
            DebugLog2.report(LogLevel.ERROR, STRINGS[54], Messages.getText(STRINGS[1]), name);
            return true;
         }

         ConfigElement section = document.findChildByName(STRINGS[51]);
         if(section != null) {
            this.processChildren(name, section);
            return true;
         }

         section = document.findChildByName(STRINGS[5]);
         if(section != null) {
            ItemLoader.loadItems(document);
            return true;
         }

         section = document.findChildByName(STRINGS[34]);
         if(section != null) {
            NoticeManager.loadMessages(document);
            return true;
         }

         section = document.findChildByName(STRINGS[11]);
         if(section != null) {
            ConfigLoader2.loadFrom(document);
            return true;
         }

         section = document.findChildByName(STRINGS[35]);
         if(section != null) {
            Items.loadTypes(document);
            return true;
         }

         section = document.findChildByName(STRINGS[13]);
         if(section != null) {
            this.fileStore.addFile(file);
            return true;
         }

         section = document.findChildByName(STRINGS[62]);
         if(section != null) {
            ConfigLoader4.loadConfig(document);
            return true;
         }

         section = document.findChildByName(STRINGS[59]);
         if(section != null) {
            this.logFile(file);
            Topic topic = Topic.load(document, file);
            if(topic != null) {
               AttributeRegistry.addHistory(topic);
            }

            return true;
         }
      } catch (IOException e) {
         ErrorDialogs.showError(configuration, file.getName(), e);
      } catch (ParseException2 e) {
         ErrorDialogs.showError(configuration, file.getName(), e);
      } catch (Exception e) {
         ErrorDialogs.showError(file.getName(), (Throwable)e);
      }

      // Reached after any caught exception, which has already shown its dialog, or when no section
      // matched.
      DebugLog2.report(LogLevel.ERROR, STRINGS[22], Messages.getText(STRINGS[8]), file.getName());
      return false;
   }

   /**
    * Dispatches each child element by its lowercased name; the source name is passed to loaders
    * that record where a section came from.
    */
   private void processChildren(String source, Node parent) {
      boolean hasArguments = AttributeRegistry.getArguments() != null;
      Iterator iterator = parent.getChildElements().iterator();

      while(iterator.hasNext()) {
         Node child = (Node)iterator.next();
         String name = child.getNodeName().toLowerCase();
         if(name.equals(STRINGS[65])) {
            this.processBlocks(child);
            if(!hasArguments) {
               continue;
            }
         }

         if(name.equals(STRINGS[33])) {
            AttributeRegistry.getDefinitions().load(source, child);
            if(!hasArguments) {
               continue;
            }
         }

         if(name.equals(STRINGS[31])) {
            this.sourceHandler.loadSection(source, child);
            if(!hasArguments) {
               continue;
            }
         }

         if(name.equals(STRINGS[14])) {
            OptionRegistry.loadAll(child);
            if(!hasArguments) {
               continue;
            }
         }

         if(name.equals(STRINGS[58])) {
            ProjectRegistry.loadSection(source, child);
            if(!hasArguments) {
               continue;
            }
         }

         if(name.equals(STRINGS[41])) {
            ExtensionLoader.load(child);
            if(!hasArguments) {
               continue;
            }
         }

         // Without arguments only unmatched names reach this line and are printed.
         DebugLog.printLabeled(STRINGS[23], (Object)name);
         if(hasArguments) {
            break;
         }
      }

   }

   /**
    * The defaults file is named by a message property and resolved against the base directory;
    * with no property nothing happens, and a missing file is only logged.
    */
   private void loadDefaults(GraphicsConfiguration configuration) {
      String name = Messages.getProperty(STRINGS[37]);
      if(name != null) {
         File defaultsFile = new File(Messages.getBaseDir(), name);
         if(!defaultsFile.exists()) {
            DebugLog2.log(LogLevel.ERROR, Messages.format(STRINGS[44], defaultsFile.getAbsolutePath()));
         } else {
            this.logFile(defaultsFile);

            try {
               ConfigElement document = DocumentParser.parseStream(name, new FileInputStream(defaultsFile));
               ProjectRegistry.load(document, null);
            } catch (IOException e) {
               ErrorDialogs.showError(configuration, name, e);
            } catch (ParseException2 e) {
               ErrorDialogs.showError(configuration, name, e);
            }

         }
      }
   }

   /**
    * Looks up the parent type from an attribute, then processes only children with the three
    * listed names. Any exception is swallowed without logging, so a failing child silently stops
    * the remaining siblings.
    */
   private void processBlocks(Node node) {
      boolean hasArguments = AttributeRegistry.getArguments() != null;

      try {
         OptionItem parentType = Items.findType(node.getAttr(STRINGS[63], (String)null));
         Node[] children = node.getChildrenByNames(STRINGS[30], STRINGS[53], STRINGS[35]).toArray(new Node[0]);
         int count = children.length;

         for(int i = 0; i < count; ++i) {
            Node child = children[i];
            this.processNode(parentType, child);
            if(hasArguments) {
               break;
            }
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Builds one option type from the node and then recurses into its children with the new type as
    * their parent. A skipped node drops its whole subtree, and so does a node with no type name or
    * with an already registered qualified name.
    */
   private void processNode(OptionItem parentType, Node node) {
      boolean hasArguments = AttributeRegistry.getArguments() != null;
      boolean skipped = node.getBooleanAttrOr(STRINGS[10], false);
      if(!skipped) {
         String content = node.getText();
         String typeName = node.getAttr(STRINGS[21], (String)null);
         if(typeName == null) {
            DebugLog2.log(LogLevel.ERROR, STRINGS[3]);
         } else {
            String qualifiedName = typeName;
            if(typeName.startsWith("") && parentType != null) {
               qualifiedName = parentType.getQualifiedName() + typeName;
            }

            OptionItem existing = Items.findType(qualifiedName);
            if(existing != null) {
               DebugLog2.log(LogLevel.ERROR, STRINGS[48] + Messages.format(STRINGS[7], qualifiedName));
            } else {
               // The index comes from the first attribute, else the second, else the parent type's
               // index, else stays -1: with neither attribute and a parent whose index is 3, the
               // new type gets 3.
               int index = node.getIntAttr(STRINGS[55], -1);
               if(index < 0) {
                  index = node.getIntAttr(STRINGS[56], -1);
               }

               if(index < 0 && parentType != null) {
                  index = parentType.getIndex();
               }

               // The type is marked resolved and registered before its children are visited, so
               // their qualified-name lookups already see it.
               OptionItem type = new OptionItem(qualifiedName, content, parentType, index);
               type.markResolved();
               Items.addType(parentType, type);
               Node[] children = node.getChildrenByNames(new String[]{STRINGS[18], STRINGS[25], STRINGS[35]}).toArray(new Node[0]);
               int count = children.length;

               for(int i = 0; i < count; ++i) {
                  Node child = children[i];
                  this.processNode(type, child);
                  if(hasArguments) {
                     break;
                  }
               }

            }
         }
      }
   }

   /**
    * The file must have a parent directory, since getParentFile is compared directly. Files in the
    * default directory are logged by name only; others by absolute path, and with arguments set
    * both lines are logged.
    */
   private void logFile(File file) {
      boolean hasArguments = AttributeRegistry.getArguments() != null;
      if(file.getParentFile().equals(Messages.getDefaultDir())) {
         DebugLog2.log(LogLevel.INFO, STRINGS[26] + file.getName());
         if(!hasArguments) {
            return;
         }
      }

      DebugLog2.log(LogLevel.INFO, STRINGS[47] + file.getAbsolutePath());
   }

   static {
      // Every slot starts as an empty string, so any slot not filled by the loop stays non-null.
      String[] values = new String[67];
      java.util.Arrays.fill(values, "");
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // The text is read as two segments with different keys; each part's length is the character
      // just before it, except the first part of a segment, whose length is set here or when
      // switching segments.
      char partLength = 7;
      int position = -1;
      int key = 124;
      boolean lastPart = false;

      // each part is XORed with the key and a mask that depends on the character position
      while(length > 0) {
         // The pre-increment steps past the length character, so the substring starts at the first
         // character of the part.
         ++position;
         char[] chars = encoded.substring(position, position + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 29;
               break;
            case 1:
               mask = 36;
               break;
            case 2:
               mask = 56;
               break;
            case 3:
               mask = 13;
               break;
            case 4:
               mask = 124;
               break;
            case 5:
               mask = 34;
               break;
            default:
               mask = 73;
               break;
            }

            // Each character is XORed with the segment key combined with a mask that cycles
            // through seven values by position within the part.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         values[count++] = new String(chars).intern();
         // After a part, position lands on the next length character; its char value becomes the
         // following part's length.
         if((position += partLength) < length) {
            partLength = encoded.charAt(position);
         } else if(lastPart) {
            break;
         } else {
            // After the first segment ends, decoding switches to the second segment with key 59
            // and a first part length of 8; the end of that segment stops the loop.
            encoded = "";
            length = encoded.length();
            partLength = 8;
            position = -1;
            key = 59;
            lastPart = true;
         }
      }

      STRINGS = values;
   }

}
