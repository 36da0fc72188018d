/*
 * Writes a plain-text audit trail of model, asset and source edits for one Session, appending one
 * formatted line per event to a file named after the session. Each public log method checks
 * isAllowed and then goes through logLine, which opens the writer on first use and flushes after
 * every line. Copy operations run as begin/end pairs: the begin call takes a snapshot of an
 * asset's flags or link sources, and the end call compares it with the current state and logs each
 * difference. Tag events on an asset with no name are queued and written once the asset gets a
 * name.
 */
package app.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuditLog
{
   /**
    * Session whose state gates logging and whose name sets the log file name.
    */
   private final Session host;

    /**
     * Maximum over every entry of levels, computed once in the constructor.
     */
    private int  highestLevel;

    /**
     * Opened by openWriter on the first write and then reused; null until then, or while opening
     * keeps failing.
     */
    private PrintWriter logWriter;

   /**
    * Maps each event code to an entry of the string table; filled once in the static block.
    */
   private static final Map<Integer,String> eventNames;

    /**
     * Indexed by EventKind ordinal.
     */
    private int[] levels;

   /**
    * Tag events for unnamed assets, held until logAssetCreateNamed supplies a name.
    */
   private List<PendingEvent> pending = new ArrayList<PendingEvent>();

   /**
    * Holds at most one binding snapshot, keyed by the asset it was taken from.
    */
   private Map<Object,AnnotationMatcher> assetBindings = new HashMap<Object,AnnotationMatcher>();

   private Map<Object,SelectionTracker2> assetLinks = new HashMap<Object,SelectionTracker2>();

   /**
    * Table of 51 entries shared by all instances, supplying preference keys, format patterns and
    * event names.
    */
   private static final String[] strings;

   public AuditLog(Session source)
   {  host = source;
      // Kinds not read below keep 0, and that 0 also takes part in the maximum computed
      // afterwards.
      levels = new int[EventKind.values().length];
      // Shared default for every listed kind, or -1 when the preference is absent. Example: if
      // only this key holds 2, each listed kind gets 2.
      int major = PreferenceStore.getInt(strings[44],-1);
      levels[EventKind.MODEL.ordinal()] = PreferenceStore.getInt(strings[50],major);
      levels[EventKind.DOMAIN.ordinal()] = PreferenceStore.getInt(strings[6],major);
      levels[EventKind.ASSET.ordinal()] = PreferenceStore.getInt(strings[30],major);
      levels[EventKind.SOURCE.ordinal()] = PreferenceStore.getInt(strings[23],major);
      levels[EventKind.PHASE.ordinal()] = PreferenceStore.getInt(strings[36],major);
      levels[EventKind.SAFEGUARD.ordinal()] = PreferenceStore.getInt(strings[14],major);
      levels[EventKind.EVL.ordinal()] = PreferenceStore.getInt(strings[41],major);
      levels[EventKind.THREAT.ordinal()] = PreferenceStore.getInt(strings[4],major);
      highestLevel = -1;
      for (int level : levels)
      {  highestLevel = Math.max(highestLevel,level);
      }
   }

   /**
    * True only when the host is not open and its mode count is above zero.
    */
   public boolean isEnabled()
   {  if (host.isOpen()) return false;
      return host.getMode().count() > 0;
   }

   private boolean isAllowed(EventKind kind, int level)
   {  if (isEnabled()) return true;
      return false;
   }

   private void log(int code, String value1)
   {  logLine(code,value1,null);
   }

   /**
    * Returns -1 when no writer could be opened, else 0.
    */
   private int logLine(int code, String value1, String value2)
   {  PrintWriter out = openWriter();
      if (out == null) return -1;
      // Null values become empty text so the pattern never prints the word null.
      if (value1 == null) value1 = "";
      if (value2 == null) value2 = "";
      String line = String.format(strings[32],code,value1,value2);
      out.println(line);
      // Flushing here puts each event in the file at once, without waiting for a close.
      out.flush();
      return 0;
   }

   private PrintWriter openWriter()
   {  if (logWriter != null) return logWriter;
      try
      {  String name = String.format(strings[45],keepAlnum(host.getName()));
         File fd = new File(System.getProperty(strings[16]),name);
         // Append mode keeps earlier lines, and a timestamp line marks each new opening.
         logWriter = new PrintWriter(new FileWriter(fd,true));
         DateFormat f = new SimpleDateFormat(strings[21]);
         logWriter.println(f.format(new Date()));
      }
      catch (Exception ex)
      {  Diagnostics.report(ex);
      }
      // Null if opening the file failed; logWriter then stays null, so the next call tries again.
      return logWriter;
   }

   private String keepAlnum(String text)
   {  String result = "";
      // Keeps letters and digits in order, so a name made only of symbols gives empty text.
      for (char ch : text.toCharArray())
      {  if (Character.isLetterOrDigit(ch)) result = result + ch;
      }
      return result;
   }

   public void logModelCreate(String text, String detail)
   {  if (!isAllowed(EventKind.MODEL,1)) return;
      logLine(100,text,detail);
   }

   public void logModelDelete(String text, String detail)
   {  if (!isAllowed(EventKind.MODEL,2)) return;
      logLine(101,text,detail);
   }

   public void logAssetCreate(Account record)
   {  if (!isAllowed(EventKind.ASSET,0)) return;
      // Single-value events leave the second field empty.
      log(300,record.getName());
   }

   public void logAssetDelete(Account record)
   {  if (!isAllowed(EventKind.ASSET,0)) return;
      log(301,record.getName());
   }

    public void logAssetCreateNamed(Account record, String detail)
    {  if (!isAllowed(EventKind.ASSET,0)) return;
      // With no current name the asset counts as newly created: the new name goes under code 300,
      // and any tag events queued for it are written with that name.
      if (record.getName().isEmpty())
      {  log(300,detail);
         flushPending(record,detail);
         return;
      }
      // Otherwise code 302 records the old name and then the new one.
      logLine(302,record.getName(),detail);
   }

   public void logAssetUpdate(Account record, String detail)
   {  if (!isAllowed(EventKind.ASSET,2)) return;
      logLine(303,record.getName(),detail);
   }

   public void logAssetOwnerChange(Account record)
   {  if (!isAllowed(EventKind.ASSET,2)) return;
      String owner = "";
      if (record.getGroup() != null) owner = record.getGroup().getName();
      Account parent = record.getParent();
      // A named parent overrides the group. Example: group "G" and parent "P" log "P"; group "G"
      // with an unnamed parent logs "G"; neither gives empty text.
      if (parent != null && parent.getName().length() > 0) owner = parent.getName();
      logLine(309,record.getName(),owner);
   }

   public void logAssetTagged(Account record, Item3 category)
   {  if (!isAllowed(EventKind.ASSET,0)) return;
      // Unnamed assets are held back until they get a name
      if (record.getName().isEmpty())
      {  pending.add(new PendingEvent(record,304,record.getName(),
                     category.getName(),null));
         return;
      }
      logLine(304,record.getName(),category.getName());
   }

   /**
    * The record methods are entry points that forward to the matching log method; record and
    * recordCreated both lead to logAssetCreate.
    */
   public void recordCreated(Account record)
   {  logAssetCreate(record);
   }

   public void record(Account record)
   {  logAssetCreate(record);
   }

   public void recordRemoved(Account record)
   {  logAssetDelete(record);
   }

   public void recordNameChange(Account record, String name)
   {  logAssetCreateNamed(record,name);
   }

   public void recordTitleChange(Account record, String title)
   {  logAssetUpdate(record,title);
   }

   public void recordChildAdded(Account record)
   {  logAssetOwnerChange(record);
   }

   public void recordScopeChange(Account record, Item3 category)
   {  logAssetTagged(record,category);
   }

   /**
    * Must come before endCopyFrom for the same asset, or the end call compares against an empty
    * snapshot.
    */
   public void beginCopyFrom(Account record)
   {  beginAssetSnapshot(record);
   }

   public void endCopyFrom(Account record)
   {  diffAssetLinks(record);
   }

   public void beginCopyTo(Account record)
   {  beginBindingSnapshot(record);
   }

   public void endCopyTo(Account record)
   {  diffBindings(record);
   }

   public void beginAssetSnapshot(Account record)
   {  if (!isAllowed(EventKind.ASSET,0)) return;
      // Clearing first means that a begin call on a second asset discards the first asset's
      // snapshot.
      assetLinks.clear();
      SelectionTracker2 snapshot = new SelectionTracker2(record);
      snapshot.addAll(record.getFlags());
      assetLinks.put(record,snapshot);
   }

   public void diffAssetLinks(Account record)
   {  if (!isAllowed(EventKind.ASSET,0)) return;
      SelectionTracker2 before = assetLinks.get(record);
      // Without a snapshot an empty tracker is used, so every current leaf counts as a difference.
      if (before == null) before = new SelectionTracker2(record);
      SelectionTracker2 now = record.getFlags();
      // Leaves only in the snapshot are written under code 306, leaves only in the current flags
      // under 305, and leaves present in both write nothing.
      for (Column link : before.getLeaves())
      {  if (!now.contains(link)) logLinkAdded(record,link);
      }
      for (Column link : now.getLeaves())
      {  if (!before.contains(link)) logLinkRemoved(record,link);
      }
   }

   private void logLinkAdded(Account record, Column link)
   {  if (!isAllowed(EventKind.ASSET,1)) return;
      logLine(306,record.getName(),link.getName());
   }

   private void logLinkRemoved(Account record, Column link)
   {  if (!isAllowed(EventKind.ASSET,1)) return;
      logLine(305,record.getName(),link.getName());
   }

   public void beginBindingSnapshot(Account record)
   {  if (!isAllowed(EventKind.ASSET,1)) return;
      assetBindings.clear();
      AnnotationMatcher links = new AnnotationMatcher(record.context,record.getLinks().getSources());
      assetBindings.put(record,links);
   }

   public void diffBindings(Account record)
   {  if (!isAllowed(EventKind.ASSET,1)) return;
      AnnotationMatcher before = assetBindings.get(record);
      // Without a snapshot an empty matcher stands in, so every current source counts as a
      // difference.
      if (before == null) before = new AnnotationMatcher(host);
      AnnotationMatcher now = record.getLinks();
      // Sources only in the snapshot go under code 308, sources only in the current links under
      // 307.
      for (Source2 link : before)
      {  if (!now.contains(link)) logBindingAdded(record,link);
      }
      for (Source2 link : now)
      {  if (!before.contains(link)) logBindingRemoved(record,link);
      }
   }

   private void logBindingAdded(Account record, Source2 source)
   {  if (!isAllowed(EventKind.ASSET,1)) return;
      logLine(308,record.getName(),source.getName());
   }

   private void logBindingRemoved(Account record, Source2 source)
   {  if (!isAllowed(EventKind.ASSET,1)) return;
      logLine(307,record.getName(),source.getName());
   }

    public void logSourceAdded(Rule source)
    {  if (!isAllowed(EventKind.SOURCE,1)) return;
      log(400,source.getName());
    }

    public void logSourceUsed(Rule source, String detail)
    {  if (!isAllowed(EventKind.SOURCE,1)) return;
      logLine(402,source.getName(),detail);
    }

    public void logSourceChanged(Rule source, String detail)
    {  if (!isAllowed(EventKind.SOURCE,2)) return;
      logLine(403,source.getName(),detail);
    }

   // Writes the held-back events of the given owner with the value it now has
   private void flushPending(Object match, String value)
   {  List<PendingEvent> ready = new ArrayList<PendingEvent>();
      Object next = null;
      for (PendingEvent event : pending)
      {  next = event.owner;
         // Matches by identity, so an equal but distinct owner object is not flushed.
         if (next == match) ready.add(event);
      }
      // Removing after the loop avoids changing the list while iterating over it.
      pending.removeAll(ready);
      // Queued events keep their order and take the given value as their first field.
      for (PendingEvent event : ready)
      {  logLine(event.code,value,event.detail);
      }
   }

   // Decodes the string table, then maps the event codes to their names
   static
   {  String[] text = new String[51];
      // Slots that the loop never fills stay as empty text.
      java.util.Arrays.fill(text, "");
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      // Only the first chunk length is fixed; each later length is read from the character right
      // after the previous chunk.
      int chunkLength = 15;
      int key = 90;
      int pos = -1;
      boolean secondBlob = false;
      while (blobLength > 0)
      {  pos++;
         char[] chars = blob.substring(pos,pos + chunkLength).toCharArray();
         for (int k = 0; k < chars.length; k++)
         {  int mask;
            // The mask cycles through seven values by position within the chunk and is combined
            // with the key of the current blob.
            switch (k % 7)
            {  case 0: mask = 14; break;
               case 1: mask = 83; break;
               case 2: mask = 105; break;
               case 3: mask = 70; break;
               case 4: mask = 31; break;
               case 5: mask = 21; break;
               default: mask = 22; break;
            }
            chars[k] = (char)(chars[k] ^ (key ^ mask));
         }
         // Interned so that equal entries share one instance.
         text[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < blobLength)
         {  chunkLength = blob.charAt(pos);
            continue;
         }
         // After the first blob the loop restarts on the second with its own chunk length and key;
         // after the second it stops.
         if (secondBlob) break;
         secondBlob = true;
         blob = "";
         blobLength = "".length();
         chunkLength = 9;
         key = 97;
         pos = -1;
      }
      strings = text;
      eventNames = new HashMap<Integer,String>();
      // Codes group by hundreds; those written in this class are 100s for models, 300s for assets
      // and 400s for sources.
      eventNames.put(100,strings[22]);
      eventNames.put(101,strings[27]);
      eventNames.put(200,strings[17]);
      eventNames.put(201,strings[3]);
      eventNames.put(202,strings[28]);
      eventNames.put(203,strings[39]);
      eventNames.put(204,strings[13]);
      eventNames.put(205,strings[10]);
      eventNames.put(300,strings[37]);
      eventNames.put(301,strings[49]);
      eventNames.put(302,strings[8]);
      eventNames.put(303,strings[25]);
      eventNames.put(304,strings[46]);
      eventNames.put(305,strings[18]);
      eventNames.put(306,strings[0]);
      eventNames.put(307,strings[31]);
      eventNames.put(308,strings[7]);
      eventNames.put(400,strings[29]);
      eventNames.put(401,strings[33]);
      eventNames.put(402,strings[34]);
      eventNames.put(403,strings[43]);
      eventNames.put(500,strings[24]);
      eventNames.put(501,strings[9]);
      eventNames.put(502,strings[35]);
      eventNames.put(503,strings[15]);
      eventNames.put(504,strings[19]);
      eventNames.put(505,strings[48]);
      eventNames.put(600,strings[47]);
      eventNames.put(601,strings[40]);
      eventNames.put(602,strings[12]);
      eventNames.put(603,strings[2]);
      eventNames.put(700,strings[20]);
      eventNames.put(701,strings[42]);
      eventNames.put(702,strings[38]);
      eventNames.put(703,strings[11]);
      eventNames.put(800,strings[5]);
      eventNames.put(801,strings[1]);
      eventNames.put(802,strings[26]);
   }

}
