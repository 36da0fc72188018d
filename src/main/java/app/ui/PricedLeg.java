/*
 * Holds one item slot's count-based amount and weight-based rate and derives per-period values
 * across a given period list. The constructor sets the root amount to the count times the item's
 * format divided by 100, a registry for that amount and rate, and, outside single mode, an amount
 * shifted by the rate. refreshCache fills the per-period arrays once until reset, zeroing periods
 * outside the slot's start and end and otherwise weighting the amount through the session's curve.
 * The registry array is built only in single mode, and the shifted array is always built outside
 * it. Accessors check override slots first, then root values, then the cache.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PricedLeg extends Match2 {
   private final ItemSlot source;
   private final Session scenario;
   /**
    * Cache position i is filled for periods.get(i) but read back through period.getIndex(), so the
    * two must agree.
    */
   private final List<TreeNode4> periods;
   private final Track context;
   private final Scale2 rate;
   private final Amount baseAmount;
   /**
    * Both stay null when the computed base is zero, and shiftedAmount also stays null in single
    * mode.
    */
   private ItemRegistry baseRate;
   private Amount shiftedAmount;
   private boolean computed;
   private double[] weights;
   private Amount[] amounts;
   private ItemRegistry[] rates;
   private Amount[] shiftedAmounts;
   private static final String[] strings;
   private SlotMap overrides;

   static {
      // Decodes the class's string table from two encoded chunks.
      String[] decoded = new String[8];
      Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 28;
      int position = -1;
      int key = 41;
      boolean lastTable = false;

      while (dataLength > 0) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 93;
               break;
            case 1:
               mask = 72;
               break;
            case 2:
               mask = 107;
               break;
            case 3:
               mask = 48;
               break;
            case 4:
               mask = 73;
               break;
            case 5:
               mask = 53;
               break;
            default:
               mask = 99;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
         } else if (lastTable) {
            break;
         } else {
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            position = -1;
            key = 59;
            lastTable = true;
         }
      }

      strings = decoded;
   }

   PricedLeg(ItemSlot source, Track context, List<TreeNode4> periods) {
      String[] keys = Resolver.getKeyTable();
      this.source = source;
      this.periods = periods;
      Account item = source.getItem();
      this.scenario = item.context;
      this.context = context;
      // The rate comes from the slot's weight and is shared by every period unless an override
      // replaces it.
      this.rate = Scale2.forValue(source.getWeight());
      double format = item.getFormat(context).getDoubleValue();
      // For example, a count of 250 with a format of 40 gives a base of 100.0.
      double base = source.getCount(context) * format / 100.0;
      this.baseAmount = Amount.ofRounded(this.scenario, base);
      if (base != 0.0) {
         this.baseRate = ItemRegistry.of(base, this.rate);
         // In single mode no shifted root amount is kept, and construction normally ends here.
         if (this.scenario.isSingleMode()) {
            this.shiftedAmount = null;
            if (keys == null) {
               return;
            }
         }

         this.shiftedAmount = Amount.ofRounded(this.scenario, base * this.rate.getValue());
      }
   }

   private void refreshCache() {
      String[] keys = Resolver.getKeyTable();
      if (!this.computed) {
         this.computed = true;
         DebugLog.printLine(strings[3]);
         EasingCurve curve = this.scenario.getProfile();
         int size = this.periods.size();
         // The provider is handed straight to the sampler and is not registered with CallScope.
         Sampler sampler = Sampler.create(new ContextProvider(this, null));
         // The arrays are reallocated only when the period count changes, and the mode decides
         // which of the rate and shifted arrays exist.
         if (this.weights == null || this.weights.length != size) {
            this.weights = new double[size];
            this.amounts = new Amount[size];
            if (this.scenario.isSingleMode()) {
               this.rates = new ItemRegistry[size];
               if (keys != null) {
                  this.shiftedAmounts = new Amount[size];
               }
            } else {
               this.shiftedAmounts = new Amount[size];
            }
         }

         // Every slot starts at the root values before the range and weighting pass below.
         Arrays.fill(this.amounts, this.baseAmount);
         if (this.scenario.isSingleMode()) {
            Arrays.fill(this.rates, this.baseRate);
            if (keys != null) {
               Arrays.fill(this.shiftedAmounts, this.shiftedAmount);
            }
         } else {
            Arrays.fill(this.shiftedAmounts, this.shiftedAmount);
         }

         TreeNode4 first = this.scenario.getCodec().startOf(this.source);
         // A null start means the range begins at the first period, and a null end means it runs
         // through the last.
         int firstIndex = first == null ? 0 : this.periods.indexOf(first);
         TreeNode4 last = this.scenario.getCodec().endOf(this.source);
         int lastIndex = last == null ? this.periods.size() - 1 : this.periods.indexOf(last);

         for (int index = 0; index < this.periods.size(); ++index) {
            // Periods outside the slot's range get zero amounts and an EMPTY registry and skip the
            // weighting.
            if (index < firstIndex || index > lastIndex) {
               this.amounts[index] = Amount.ZERO;
               if (this.rates != null) {
                  this.rates[index] = ItemRegistry.EMPTY;
               }
               if (this.shiftedAmounts != null) {
                  this.shiftedAmounts[index] = Amount.ZERO;
               }
               if (keys == null) {
                  continue;
               }
            }

            // The sample is clamped at zero, so only values above 1 are logged; out-of-range
            // values are reported, not rejected.
            double value = Math.max(0.0D, sampler.valueAt(index));
            if (value < 0.0D || value > 1.0D) {
               DebugLog.printFormat(strings[4], index, value);
            }

            double amount = this.baseAmount.getDoubleValue();
            double weight = Math.max(0.0D, sampler.weightAt(index));
            if (weight < 0.0D || weight > 1.0D) {
               DebugLog.printFormat(strings[5], index, weight);
            }

            this.weights[index] = weight;
            // A zero weight leaves the root amount from the fill in place.
            if (weight > 0.0D) {
               amount = curve.apply(amount, weight);
               this.amounts[index] = Amount.ofRounded(this.scenario, amount);
            }

            // In single mode each period's registry uses the weighted amount with the constant
            // rate, and a level above the root registry's is logged.
            if (this.scenario.isSingleMode()) {
               this.rates[index] = ItemRegistry.of(amount, this.rate);
               if (this.rates[index].getLevel() > this.baseRate.getLevel()) {
                  DebugLog.printLine(strings[0]);
                  if (keys != null) {
                     double shifted = amount * this.rate.getValue();
                     this.shiftedAmounts[index] = Amount.ofRounded(this.scenario, shifted);
                  }
               }
            } else {
               // For example, a weighted amount of 100 at rate 0.25 gives 25 before rounding.
               double shifted = amount * this.rate.getValue();
               this.shiftedAmounts[index] = Amount.ofRounded(this.scenario, shifted);
            }

            if (keys != null) {
               break;
            }
         }

      }
   }

   @Override
   public Mode4 getDetails() {
      // Built from the slot's count on every call, not from cached state.
      return Mode4.of(this.source.getCount(this.context));
   }

   @Override
   public CellResult getKind() {
      return CellResult.of(this.source.getCount(this.context));
   }

   @Override
   public double score(TreeNode4 period) {
      this.refreshCache();
      return this.weights[period.getIndex()];
   }

   @Override
   public int getPriority() {
      this.refreshCache();
      return this.amounts.length;
   }

   @Override
   public Scale2 getWeights(TreeNode4 period) {
      // Needs no refresh, because the rate does not vary by period here.
      return this.overrides != null && this.overrides.getSlot(period) != null ? this.overrides.getSlot(period).context : this.rate;
   }

   @Override
   public Amount scoreFor(TreeNode4 period) {
      // Overrides are checked before the root test, so a ROOT slot also replaces the root amount.
      if (this.overrides != null && this.overrides.getSlot(period) != null) {
         return this.overrides.getSlot(period).identity;
      }
      if (TreeNode4.isNullOrRoot(period)) {
         return this.baseAmount;
      }
      this.refreshCache();
      return this.amounts[period.getIndex()];
   }

   @Override
   public Amount totalFor(TreeNode4 period) {
      // An exception returns the root shifted amount; for example, in single mode shiftedAmounts
      // may be null, and the access then throws NullPointerException.
      try {
         if (this.overrides != null && this.overrides.getSlot(period) != null) {
            return this.overrides.getSlot(period).identity;
         }
         if (TreeNode4.isNullOrRoot(period)) {
            return this.shiftedAmount;
         }
         this.refreshCache();
         return this.shiftedAmounts[period.getIndex()];
      } catch (Exception e) {
         return this.shiftedAmount;
      }
   }

   @Override
   public ItemRegistry resultFor(TreeNode4 period) {
      if (this.overrides != null && this.overrides.getSlot(period) != null) {
         return this.overrides.getSlot(period).value;
      }
      if (TreeNode4.isNullOrRoot(period)) {
         return this.baseRate;
      }
      this.refreshCache();
      // Reads the registry array that refreshCache builds in single mode.
      return this.rates[period.getIndex()];
   }

   @Override
   public Account getNode() {
      return this.source.getItem();
   }

   @Override
   public Session2 getMode() {
      return this.source.getBinding();
   }

   @Override
   public Key getVariant() {
      // The variant is the binding's key, while getMode returns the binding itself.
      return this.source.getBinding().getKey();
   }

   @Override
   public Aux getSpan() {
      return null;
   }

   @Override
   public Track getTarget() {
      return this.context;
   }

   @Override
   public Flags getRange(TreeNode4 period) {
      return null;
   }

   @Override
   public Scale2 getBaseWeights() {
      return this.overrides != null && this.overrides.getSlot(TreeNode4.ROOT) != null ? this.overrides.getSlot(TreeNode4.ROOT).context : this.rate;
   }

   @Override
   public Amount getBase() {
      // A null base amount is reported as ZERO; getLimit passes a null baseRate through unchanged.
      return this.overrides != null && this.overrides.getSlot(TreeNode4.ROOT) != null ? this.overrides.getSlot(TreeNode4.ROOT).identity : (this.baseAmount == null ? Amount.ZERO : this.baseAmount);
   }

   @Override
   public ItemRegistry getLimit() {
      return this.overrides != null && this.overrides.getSlot(TreeNode4.ROOT) != null ? this.overrides.getSlot(TreeNode4.ROOT).value : this.baseRate;
   }

   @Override
   public Amount getTotal() {
      // The total override reads the slot's fallback field, whereas totalFor reads identity.
      return this.overrides != null && this.overrides.getSlot(TreeNode4.ROOT) != null ? this.overrides.getSlot(TreeNode4.ROOT).fallback : (this.shiftedAmount == null ? Amount.ZERO : this.shiftedAmount);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // The label joins table strings with the item name and the binding label, plus the context
      // prefix when a context exists.
      builder.append(strings[7]);
      builder.append(this.getNode().getName()).append(strings[6]);
      builder.append(this.source.getBinding().getLabel()).append(strings[1]);
      if (this.context != null) {
         builder.append(this.context.getPrefix());
      }

      return builder.toString();
   }

   @Override
   public CellValues getSource() {
      // This leg has no source cell, so callers get null.
      return null;
   }

   @Override
   public void reset() {
      // Only the computed flag is cleared; the arrays are reused on the next refresh.
      this.computed = false;
   }

   @Override
   public void addEvent(TreeNode3 event) {
      // Events are not stored here; each call only logs a message.
      DebugLog.logMessage(strings[2]);
   }

   @Override
   public List<TreeNode3> getEvents() {
      // Returns an immutable empty list, so callers cannot add to it.
      return Collections.emptyList();
   }
}
