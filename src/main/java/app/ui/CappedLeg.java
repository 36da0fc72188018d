/*
 * Holds one cell's amount and rate and derives per-action values from them for the session's
 * action list. The constructor fixes the root values: an amount taken from the cell's measure or
 * computed from its numeric value and the node's format, a base registry built from that amount
 * and the cell's rate, and, in double mode, an amount shifted by the rate. refreshCache fills the
 * per-action arrays once until reset is called, scaling each entry through the session's curve by
 * the sampler's value and weight. Period accessors return the root values for a null or root
 * period; otherwise they refresh and return an array entry, and an override slot for the period
 * takes precedence.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CappedLeg extends Match2 {
   /**
    * The cell every value comes from; node, key, numeric value and measure are read from it again
    * on each call rather than copied.
    */
   private final CellValues source;
   private final Session scenario;
   private final Track context;
   private final Scale2 rate;
   private final ItemRegistry baseRate;
   /**
    * Set before the per-action arrays are filled and cleared only by reset, so cached values stay
    * in use until reset even if the source cell changes.
    */
   private boolean computed;
   /**
    * Per-action caches: position i holds the value for the i-th action in the library's action
    * list, and the accessors read it through period.getIndex().
    */
   private double[] weights;
   private Amount amount;
   private Amount shiftedAmount;
   private Scale2[] rates;
   private Amount[] amounts;
   private ItemRegistry[] baseRates;
   /**
    * Allocated and filled only in double mode; outside it this stays null and totalFor falls back
    * to the root shifted amount.
    */
   private Amount[] shiftedAmounts;
   /**
    * Per-period replacement values: when a slot exists for a period, its fields are returned
    * instead of cached ones, and identity serves as the amount for both scoreFor and totalFor.
    */
   private SlotMap overrides;
   /**
    * Filled by addEvent, handed out as the live list by getEvents, and emptied by reset.
    */
   private List<TreeNode3> events = new ArrayList<>();
   private static final String[] strings;
   private boolean verbose;

   static {
      // Decodes the class's string table from two encoded chunks.
      String[] decoded = new String[13];
      Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 43;
      int position = -1;
      int key = 119;
      boolean lastTable = false;

      while (dataLength > 0) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 46;
               break;
            case 1:
               mask = 66;
               break;
            case 2:
               mask = 76;
               break;
            case 3:
               mask = 24;
               break;
            case 4:
               mask = 98;
               break;
            case 5:
               mask = 61;
               break;
            default:
               mask = 86;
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
            chunkLength = 31;
            position = -1;
            key = 19;
            lastTable = true;
         }
      }

      strings = decoded;
   }

   CappedLeg(CellValues source, Track context) {
      String[] keys = Resolver.getKeyTable();
      this.source = source;
      Account node = source.getNode();
      this.scenario = node.context;
      this.context = context;
      // The result decides whether construction and cache refreshes are logged for this leg.
      this.verbose = matches(source, context, null, strings[6], "");
      if (this.verbose) {
         DebugLog.printLabeled(strings[12], source);
      }

      this.rate = source.getStyle();
      double base;
      // A stored measure wins over the computed value; without one, the amount is the numeric
      // value applied to the node's format and then rounded for the scenario.
      if (source.getMeasure(context) != null) {
         this.amount = source.getMeasure(context);
         base = this.amount.getDoubleValue();
         if (keys != null) {
            double format = node.getFormat(context).getDoubleValue();
            base = source.getNumericValue(context).applyTo(format);
            this.amount = Amount.ofRounded(this.scenario, base);
         }
      } else {
         double format = node.getFormat(context).getDoubleValue();
         base = source.getNumericValue(context).applyTo(format);
         this.amount = Amount.ofRounded(this.scenario, base);
      }

      // A zero base gets the EMPTY registry and a ZERO shifted amount. A base of 200 with rate 0.5
      // gives a shifted amount of 100 before rounding, and outside double mode shiftedAmount stays
      // null, which getTotal maps to ZERO.
      if (base == 0.0D) {
         this.baseRate = ItemRegistry.EMPTY;
         this.shiftedAmount = Amount.ZERO;
      } else {
         this.baseRate = ItemRegistry.of(base, this.rate);
         if (this.scenario.isDoubleMode()) {
            this.shiftedAmount = Amount.ofRounded(this.scenario, base * this.rate.getValue());
         }

      }
   }

   private void refreshCache() {
      String[] keys = Resolver.getKeyTable();
      if (!this.computed) {
         this.computed = true;
         this.scenario.onPause();
         if (this.verbose) {
            DebugLog.printLabeled(strings[1], this.source);
         }

         EasingCurve curve = this.scenario.getProfile();
         List actions = this.scenario.getLibrary().getActions();
         int size = actions.size();
         // The provider is registered with CallScope only while the sampler is created and is
         // removed right after.
         ContextProvider provider = new ContextProvider(this, null);
         CallScope.enter(provider);
         Sampler sampler = Sampler.create(provider);
         CallScope.exit();
         // The arrays are reallocated only when the action count changed; otherwise they are
         // reused, and the fills below overwrite every slot.
         if (this.weights == null || this.weights.length != size) {
            this.weights = new double[size];
            this.rates = new Scale2[size];
            this.amounts = new Amount[size];
            this.baseRates = new ItemRegistry[size];
            if (this.scenario.isDoubleMode()) {
               this.shiftedAmounts = new Amount[size];
            }
         }

         // Every slot starts at the root values, so an action whose weight is zero keeps the root
         // amount in amounts.
         Arrays.fill(this.rates, this.rate);
         Arrays.fill(this.amounts, this.amount);
         Arrays.fill(this.baseRates, this.baseRate);
         if (this.scenario.isDoubleMode()) {
            Arrays.fill(this.shiftedAmounts, this.shiftedAmount);
         }

         double[] customRates = null;
         this.source.getFormula();

         for (int index = 0; index < actions.size(); ++index) {
            if (customRates == null) {
               this.rates[index] = this.rate;
               if (keys != null) {
                  this.rates[index] = Scale2.forValue(customRates[index]);
               }
            } else {
               this.rates[index] = Scale2.forValue(customRates[index]);
            }

            if (keys != null) {
               break;
            }
         }

         Account node = this.source.getNode();

         // Each action has its rate resolved and scaled, then gets a weighted amount, a base
         // registry and, in double mode, a shifted amount, and each step is checked against the
         // root value.
         for (int index = 0; index < actions.size(); ++index) {
            TreeNode4 action = (TreeNode4) actions.get(index);
            // The sample is clamped at zero, so only values above 1 can trip the check.
            double value = Math.max(0.0D, sampler.valueAt(index));
            Checks.isFalse(strings[11], value < 0.0D || value > 1.0D);
            // A scale that the session resolves for this node, variant and action replaces the
            // cell's rate.
            Scale2 resolved = this.scenario.resolveScale(node, this.getVariant(), action);
            applyStep: {
               scaleRate: {
                  if (customRates == null && resolved != null) {
                     // The resolved rate is stored unscaled for this and all later actions.
                     Scale2 unscaled = Scale2.forValue(curve.divideByCurve(resolved.getValue(), value));
                     for (int next = index; next < this.rates.length; ++next) {
                        this.rates[next] = unscaled;
                        if (keys != null) {
                           break scaleRate;
                        }
                     }
                  }

                  // A stepped sampler scales the rate here and then breaks out of applyStep, which
                  // skips the general scaling below so the rate is not scaled twice; a scaled
                  // value above the previous one is logged.
                  if (sampler instanceof SteppedSampler) {
                     double previous = this.rates[index].getValue();
                     double scaled = curve.scaleByCurve(this.rates[index].getValue(), value);
                     if (scaled > previous) {
                        DebugLog.printLabeled(strings[2], index);
                     }

                     this.rates[index] = Scale2.forValue(scaled);
                     if (keys == null) {
                        break applyStep;
                     }
                  }
               }

               // Without a stepped sampler, the rate is scaled only for a positive sample, so a
               // zero sample leaves the rate as resolved.
               if (value > 0.0D) {
                  double scaled = curve.scaleByCurve(this.rates[index].getValue(), value);
                  this.rates[index] = Scale2.forValue(scaled);
               }
            }

            // Rule: no per-action rate may exceed the cell's own rate.
            Checks.isFalse(strings[4], this.rates[index].getValue() > this.rate.getValue());
            double scaledAmount = this.amount.getDoubleValue();
            double weight = Math.max(0.0D, sampler.weightAt(index));
            Checks.isFalse(strings[7], weight < 0.0D || weight > 1.0D);
            this.weights[index] = weight;
            // With a zero weight, scaledAmount stays the root amount, so the registry and the
            // shifted amount below are built from the unweighted value.
            if (weight > 0.0D) {
               scaledAmount = curve.apply(scaledAmount, weight);
               this.amounts[index] = Amount.ofRounded(this.scenario, scaledAmount);
            }

            Checks.isFalse(strings[0], this.amounts[index].getDoubleValue() > this.amount.getDoubleValue());
            // The registry combines the weighted amount with this action's rate, and its level
            // must not rise above the root registry's.
            this.baseRates[index] = ItemRegistry.of(scaledAmount, this.rates[index]);
            Checks.isFalse(strings[10], this.baseRates[index].getLevel() > this.baseRate.getLevel());
            if (this.scenario.isDoubleMode()) {
               // For example, a weighted amount of 80 at rate 0.5 gives 40 before rounding.
               double shifted = scaledAmount * this.rates[index].getValue();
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
      return this.source.getNumericValue(this.context);
   }

   @Override
   public CellResult getKind() {
      return this.source.getValue(this.context);
   }

   @Override
   public double score(TreeNode4 period) {
      // The period index must lie below the action count, or the array access throws
      // ArrayIndexOutOfBoundsException.
      this.refreshCache();
      return this.weights[period.getIndex()];
   }

   @Override
   public int getPriority() {
      this.refreshCache();
      // Returns the number of cached actions, which forces a refresh first.
      return this.amounts.length;
   }

   @Override
   public Scale2 getWeights(TreeNode4 period) {
      // A null or root period is answered from the constructor's rate without filling the cache.
      if (TreeNode4.isNullOrRoot(period)) {
         return this.rate;
      } else {
         this.refreshCache();
         return this.overrides != null && this.overrides.getSlot(period) != null ? this.overrides.getSlot(period).context : this.rates[period.getIndex()];
      }
   }

   @Override
   public Amount scoreFor(TreeNode4 period) {
      if (TreeNode4.isNullOrRoot(period)) {
         return this.amount;
      } else {
         this.refreshCache();
         return this.overrides != null && this.overrides.getSlot(period) != null ? this.overrides.getSlot(period).identity : this.amounts[period.getIndex()];
      }
   }

   @Override
   public Amount totalFor(TreeNode4 period) {
      if (TreeNode4.isNullOrRoot(period)) {
         return this.shiftedAmount;
      }

      this.refreshCache();

      // Any exception falls back to the root shifted amount; for example, outside double mode
      // shiftedAmounts is null, so the access throws NullPointerException.
      try {
         return this.overrides != null && this.overrides.getSlot(period) != null ? this.overrides.getSlot(period).identity : this.shiftedAmounts[period.getIndex()];
      } catch (Exception e) {
         return this.shiftedAmount;
      }
   }

   @Override
   public ItemRegistry resultFor(TreeNode4 period) {
      if (TreeNode4.isNullOrRoot(period)) {
         return this.baseRate;
      } else {
         this.refreshCache();
         if (this.overrides != null && this.overrides.getSlot(period) != null) {
            return this.overrides.getSlot(period).value;
         } else {
            // Fails through Checks if the registry array was never allocated.
            Checks.notNull(strings[5], this.baseRates);
            return this.baseRates[period.getIndex()];
         }
      }
   }

   @Override
   public Account getNode() {
      return this.source.getNode();
   }

   @Override
   public Session2 getMode() {
      // getMode and getVariant both return the same key from the source.
      return this.source.getKey();
   }

   @Override
   public Key getVariant() {
      return this.source.getKey();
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
      // The root-level getters consult only the ROOT override slot; getBase and getTotal map a
      // null value to ZERO, while getBaseWeights and getLimit do not.
      return this.overrides != null && this.overrides.getSlot(TreeNode4.ROOT) != null ? this.overrides.getSlot(TreeNode4.ROOT).context : this.rate;
   }

   @Override
   public Amount getBase() {
      return this.overrides != null && this.overrides.getSlot(TreeNode4.ROOT) != null ? this.overrides.getSlot(TreeNode4.ROOT).identity : (this.amount == null ? Amount.ZERO : this.amount);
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
      // The label joins table strings with the node's short label and the mode code, plus the
      // context prefix when a context exists.
      StringBuilder builder = new StringBuilder();
      builder.append(strings[9]);
      builder.append(this.getNode().getShortLabel()).append(strings[8]);
      builder.append(this.getMode().getCode()).append(strings[3]);
      if (this.context != null) {
         builder.append(this.context.getPrefix());
      }

      return builder.toString();
   }

   @Override
   public CellValues getSource() {
      return this.source;
   }

   @Override
   public void reset() {
      // The arrays are kept, so the next refresh reuses them when the action count is unchanged.
      this.computed = false;
      this.events.clear();
   }

   @Override
   public void addEvent(TreeNode3 event) {
      this.events.add(event);
   }

   @Override
   public List<TreeNode3> getEvents() {
      // Callers receive the internal list itself, so their changes show up here and are lost on
      // reset.
      return this.events;
   }
}
