package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

public abstract class DataSource {

   private static final String[] messages;

   // decodes the string table
   static {
      String[] decoded = new String[4];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\t';
      int offset = -1;
      int key = 124;
      boolean lastBlock = false;

      while (dataLength > 0) {
         offset++;
         char[] chars = data.substring(offset, offset + partLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 41;
                  break;
               case 1:
                  mask = 67;
                  break;
               case 2:
                  mask = 27;
                  break;
               case 3:
                  mask = 12;
                  break;
               case 4:
                  mask = 72;
                  break;
               case 5:
                  mask = 4;
                  break;
               default:
                  mask = 62;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += partLength;
         if (offset < dataLength) {
            partLength = data.charAt(offset);
            continue;
         }
         if (lastBlock) {
            break;
         }

         data = "";
         dataLength = "".length();
         partLength = '\u0006';
         offset = -1;
         key = 58;
         lastBlock = true;
      }
      messages = decoded;
   }

   public int choose(String caption, GraphicsConfiguration gc) {
      String content = this.readText();
      if (content == null) {
         return 2;
      } else if (caption.equalsIgnoreCase(messages[1])) {
         return DataSource.showChoiceDialog(this.getFileName(), content, gc);
      } else {
         ErrorDialogs.showErrorMessage(this.getFileName(), content);
         return 0;
      }
   }

   public abstract boolean load(Session session, boolean ignoreUpdate, GraphicsConfiguration gc) throws AbortException;

   public abstract void setPath(String node);

   public abstract boolean save(Session session, GraphicsConfiguration gc);

   public abstract String readText();

   public abstract void writeStamp(GraphicsConfiguration gc);

   public abstract void deleteStamp(GraphicsConfiguration gc);

   public abstract String getFileName();

   public abstract boolean isOpen();

   /** Marks the document as in use here again, after it was written. */
   public void reload(GraphicsConfiguration gc) {
      this.writeStamp(gc);
   }

   /** Gives the document up: drops its in-use mark. */
   public void discard(GraphicsConfiguration gc) {
      this.deleteStamp(gc);
   }

   private static int showChoiceDialog(String fileName, String text, GraphicsConfiguration gc) {
      Object[] buttons = new Object[3];
      String[] keys = messages;
      buttons[0] = Messages.get(keys[2]);
      buttons[1] = Messages.get(keys[0]);
      buttons[2] = Messages.get(keys[3]);
      int choice = JOptionPane.showOptionDialog(Messages.windowOf(gc), text, fileName, 2, -1, Edition.getIcon(), buttons, buttons[1]);
      return choice == -1 ? 0 : choice;
   }
}
