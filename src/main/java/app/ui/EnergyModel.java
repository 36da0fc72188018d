package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Energy model built from a set of source accounts, gates and terms,
 * with optional per-item level and scale settings.
 *
 * @see Item
 * @see Scale2
 */
public class EnergyModel implements Entry {

	private final Session context;

	private String name;
	private final List<Account> sources = new ArrayList<>();
	private String cachedLabel;
	private Track base;
	private String label;
	private final List<Key> gates;
	private String cachedGates;
	private final List<TreeNode3> terms;
	private String cachedTerms;

	// Effect scale for this model
	private Scale2 scale = Scale2.UNKNOWN;

	// Per-item overrides
	private final Map<TreeNode4, ItemSetting> itemSettings =
			new HashMap<>();

	/**
	 * Whether per-item values come from the evaluated terms (default)
	 * or from the per-item settings.
	 */
	private boolean combined = true;

	/** Whether the per-item results have been evaluated. */
	private boolean built;

	// Runtime property states per group context
	private final Map<Topic, RuleView> groupStates =
			new HashMap<>();

	// per-item weighted profile values
	private Scale2[] scales;
	private Amount[] levels;
	private EmptyDetail[] weights;
	private Amount[] fallbacks;

	private Quote override;
	/**
	 * Default item registry used when evaluating the terms.
	 */
	private final Header registry;

	private static final String[] TEXTS;

	// Decodes the string table
	static {
		String[] decoded = new String[35];
		Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 24;
		boolean lastBlock = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 14;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = '\t';
			pos = -1;
			key = 121;
			lastBlock = true;
		}
		TEXTS = decoded;
	}

	public EnergyModel(final Session context) {
		this.context = context;
		this.name = context.getInfo().getName();
		this.gates = new ArrayList<>();
		this.terms = new ArrayList<>();
		this.registry =
				 AttributeRegistry.getDefaultItems();
	}

	  public List<Account> getActiveSources() {
		  List<Account> remove = new ArrayList<>();
	      for (final Account s : sources)
	          if (!this.context.acceptItem(s))
	              remove.add(s);
	      sources.removeAll(remove);
	      return sources;
	  }
	  
	/**
	 * Add an account as a source.
	 *
	 * @param source An account; null and duplicates are ignored
	 */
	public void addSource(final Account source) {
		this.cachedLabel = null;
		if (source != null && ! sources.contains(source)) {
			sources.add(source);}}

	@Override
	public Account firstSource() {
		try {return sources.get(0);} catch (Exception e) {return null;}}
	
	public void addGate(final Key gate) {
		this.cachedGates = null;
		if (gate != null && !gates.contains(gate)) {
			gates.add(gate);}}

	@Override
	public Key getPrimary() {
		return firstGate();
	}
	
	@Override
	public Key firstGate() {
		try {
			return gates.get(0);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public Aux getAux() {
		return null;
	}
	
	@Override
	public Track getBase() {
		return this.base;
	}
	
	@Override
	public Flags getHandle(TreeNode4 item) {
		return null;
	}

    /**
     * Evaluate the terms for every visible item once and cache the
     * per-item scales, levels, weights and fallbacks.
     *
     * <p>Invalidated by {@link #resetBuilt()}.</p>
     */
    private void ensureBuilt() {
        if (built) return;
        built = true;
        DebugLog.printLine(TEXTS[3]);

        final List<TreeNode4> items =
                context.getLibrary().getVisibleItems();
		ItemAccumulator[] acc = new ItemAccumulator[items.size()];
		for (int i = 0; i < acc.length; i++) {
			acc[i] = new ItemAccumulator();
		}

		// Phase 1: node terms
		Collection<Node3> globalPages = gatherTermNodes(this.terms);

		if (!globalPages.isEmpty()) {
			Item3 scope =
					this.firstSource().getScope();
			Evaluator eval = new Evaluator(
					VisibilityFilter.create(
							scope, this.registry));
			// For each item, compute per-term
			// values and accumulate.
			for (int i = 0; i < items.size(); i++) {
				TreeNode4 item = items.get(i);
				Accumulator2 sum = new Accumulator2();
				for (Node3 p : globalPages) {
					sum.add(eval.evaluate(p, item));
				}
				acc[i].addValue(sum.getResult(0.0));
			}
		}

		// Phase 2: element terms, per context
		Collection<Topic> groups =
				collectContexts(this.getAllItems());

		for (Topic group : groups) {
			if (!context.getRecords().hasEntry(
					group, TEXTS[31]))
				continue;
			RuleView state = groupStates.get(group);
			if (state == null) {
				Item3 scope =
						this.firstSource().getScope();
				state = new RuleView(
						ChangeSet.of(
								scope, group,
								this.registry));
				state.bind(this);
				groupStates.put(group, state);
			}

			// Collect entity terms for this context
			Collection<Element> groupRules =
					gatherTermRefs(group, this.terms);

			// For each item, collect per-term
			// values and accumulate.
			for (int i = 0; i < items.size(); i++) {
				TreeNode4 item = items.get(i);
				Accumulator2 sum = new Accumulator2();
				for (Element property : groupRules) {
					sum.add(state.score(property, item, item));
				}
				acc[i].addValue(sum.getResult(0.0));
			}
		}

		EasingCurve profile =
				this.context.getProfile();

		// Initialize per-item weighted profile arrays
		scales = new Scale2[items.size()];
		levels = new Amount[items.size()];
		if (this.context.isWeighted())
			weights =
					new EmptyDetail[items.size()];
		else
			fallbacks = new Amount[items.size()];

		// Fill with defaults first
		Arrays.fill(scales, this.scale);
		Arrays.fill(levels, baseAmount());
		if (this.context.isWeighted())
			Arrays.fill(weights, baseWeight());
		else
			Arrays.fill(fallbacks, zeroLevel());

		// Apply the accumulated values per item
		for (int i = 0; i < items.size(); i++) {
			scales[i] = this.scale;
			// Curve modifier [0..1]
			double ctx =
					Math.max(0, acc[i].getMax());
			if (ctx < 0.0 || ctx > 1.0)
				DebugLog.printFormat(
						TEXTS[1],
						i, ctx);
			// Scale the item's scale by the curve.
			if (ctx > 0)
				scales[i] = Scale2.forValue(
						profile.scaleByCurve(
								scales[i].getValue(), ctx));

			double mloffset =
					baseAmount().getDoubleValue();
			double mlvalue =
					Math.max(0.0, acc[i].getMin());
			if (mlvalue < 0.0 || mlvalue > 1.0)
				DebugLog.printFormat(
						TEXTS[8],
						i, mlvalue);
			// Adjust the level.
			if (mlvalue > 0) {
				mloffset =
						profile.apply(mloffset, mlvalue);
				levels[i] =
						Amount.ofRounded(
								this.context, mloffset);}
			
			// Compute weight or fallback
			if (this.context.isWeighted()) {
				weights[i] =
						EmptyDetail.of(mloffset, scales[i]);
				// Weight monitor: flag anomalies
				// where
				// weighted seed exceeds first item's.
				if (weights[i].getValue() >
						weights[0].getValue())
					DebugLog.printLine(
							TEXTS[11]);
			} else {
				double mlresult = mloffset * scales[i].getValue();
				fallbacks[i] = Amount.ofRounded(this.context, mlresult);}
		}
	}

    /**
     * Collect the node terms of the given terms.
     *
     * @param globalItems Full list of terms
     * @return Nodes of the terms that have one
     */
    private Collection<Node3> gatherTermNodes(
            List<TreeNode3> globalItems) {
        Collection<Node3> nodes = new ArrayList<>();
        for (TreeNode3 item : globalItems) {
            final Node3 lf = item.getBranch();
            if (lf != null) {
                nodes.add(lf);
            }
        }
        return nodes;
    }

    /**
     * Collect the element terms that belong to a context.
     *
     * @param g     Context to collect elements for
     * @param items All terms
     * @return Elements of the context
     */
    private Collection<Element> gatherTermRefs(
            Topic g, List<TreeNode3> items) {
        Collection<Element> refs = new ArrayList<>();
        for (TreeNode3 item : items) {
            if (item.getAttribute() == null) continue;
            Element ref =
                    item.getAttribute();
            if (ref.getTree() == g) {
                    refs.add(ref);
            }
        }
        return refs;
    }

    public void setLabelFor(final TreeNode4 item, String v) {
    	ItemSetting setting = this.itemSettings.get(item);
    	if (setting == null) {
    		setting = new ItemSetting();
    		this.itemSettings.put(item, setting);
    	}
    	setting.setFormula(v);
    }
    
    public String describe(final TreeNode4 item) {
        if (TreeNode4.isNullOrRoot(item))
            return baseAmount().toString();
        try {
            if (this.combined)
                return getLevelFor(item).toString();
            final ItemSetting setting =
                    this.itemSettings.get(item);
            return setting.getFormula();
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Raw energy level of this model: the override's price when set,
     * otherwise the sum of the active sources' formats for the base track.
     *
     * @return Raw energy level of this model
     */
	@Override
	public Amount baseAmount() {
		if (override != null)
			return override.getPrice();
		Amount seed = Amount.ZERO;
		for (Account en : getActiveSources()) {
			Amount val = en.getFormat(this.getBase());
			seed = Amount.sum(this.context, seed, val);}
		return seed;}

	@Override
	public Amount getLevelFor(final TreeNode4 item) {
		if (item == null || item.equals(TreeNode4.ROOT))
			return baseAmount(); 
		if (this.combined)
			return levelAt(item);
		return computeLevelFor(item);
	}
	
	private Amount levelAt(final TreeNode4 item) {
		if (item == null || item.equals(TreeNode4.ROOT))
			return override.getPrice();
		this.ensureBuilt();
		return this.levels[item.getIndex()];
	}

	private Collection<Topic> collectContexts(final List<TreeNode3> items) {
		Set<Topic> g = new HashSet<Topic>();
		for (TreeNode3 item : items) {
			if (item.getAttribute() == null) continue;
			final Element charlink =
					item.getAttribute();
			g.add(charlink.getTree());}
		return g;}

	private Amount computeLevelFor(final TreeNode4 item) {
		if (item.hasTags()) return Amount.ZERO;
		double base = baseAmount().getDoubleValue();
		for (final TreeNode4 other 
				: this.context.getLibrary().getItems()) {
			final ItemSetting setting = this.itemSettings.get(other);
			if (setting != null) {
				if (setting.isFormula()) {
					final Scalar calc =
							this.context.getCommands().find(
									setting.getFormula());
					base = calc.getDoubleValue();
				} else {
					base *= setting.getWeight();}}
			if (other == item) {
				break;}}
		return Amount.ofRounded(this.context, base);}
	
	public void setScale(final Scale2 v) {
		if (v == null) {
			this.scale = Scale2.UNKNOWN;
			return;
		}
		this.scale = v;
	}
	
	public void setDescriptionFor(final TreeNode4 item, String v) {
		ItemSetting setting = this.itemSettings.get(item);
		if (setting == null) {
			setting = new ItemSetting();
			this.itemSettings.put(item, setting);
		}
		setting.setDescription(v);
	}
	
	@Override
	public Scale2 getScale() {
		return this.scale;
	}
	
	public String formatFor(final TreeNode4 item) {
		try {
	        final int decimalPlaces =
	        		this.context.getMode().getPrecision();
	        if (TreeNode4.isNullOrRoot(item))
	            return getScale().format(decimalPlaces);
	            
	        if (this.combined)
	        	return getScaleFor(item).format(decimalPlaces);

        	final ItemSetting setting =
	            this.itemSettings.get(item);
        	return setting.getDescription();
	        } catch (final Exception e) {
			return ""; 
		}
	}

	@Override
	public Scale2 getScaleFor(final TreeNode4 item) {
		if (TreeNode4.isNullOrRoot(item))
			return getScale();
		if (this.combined)
			return getScaleAt(item);
		return computeScale(item);}

	private Scale2 getScaleAt(final TreeNode4 item) {
		this.ensureBuilt();
		return this.scales[item.getIndex()];}

	private Scale2 computeScale(final TreeNode4 item) {
		if (item.hasTags())
			return Scale2.EMPTY;
		double v = computeValue(item);
		return Scale2.forValue(v);}
	
	private double computeValue(final TreeNode4 item) {
        if (item != null && !item.isRoot()) {
            if (item.hasTags())
                return 0;
            double v = this.getScale().getValue();
            for (final TreeNode4 other 
                    : this.context.getLibrary().getItems()) {
                final ItemSetting setting =
                        this.itemSettings.get(other);
                if (setting != null) {
                    if (setting.isNumeric()) {
                    v = Double.parseDouble(setting.getDescription());
                    } else {
                        v *= setting.getFactor();}}
                if (other == item)
                    break;}
            return v;
            
        } else {
            return this.getScale().getValue();}}
	
    public void setName(final String v) {
        if (v == null || v.isEmpty())
            return;
        this.name = v;
    }

    public void setBase(final Track key) {
        this.base = key;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getName() {
        return (this.name == null) ? "" : this.name;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public EmptyDetail baseWeight() {
        return EmptyDetail.of(baseAmount().getDoubleValue(), getScale());
    }

    @Override
    public Detail getWeightFor(final TreeNode4 item) {
        if (TreeNode4.isNullOrRoot(item))
            return baseWeight();
        if (this.combined)
            return getWeightAt(item);
        return computeWeight(item);
    }

    private EmptyDetail getWeightAt(final TreeNode4 item) {
        this.ensureBuilt();
        return this.weights[item.getIndex()];
    }

	private Detail computeWeight(final TreeNode4 item) {
		if (item.hasTags()) {
			return Detail.EMPTY;
		}
		double qSeed = getLevelFor(item).getDoubleValue();
		double effectFactor = computeValue(item);
		return EmptyDetail.ofFactor(qSeed, effectFactor);
	}
	
    @Override
    public Amount zeroLevel() {
        return Amount.ZERO;}

	@Override
	public Amount getLevelOf(TreeNode4 item) {
		return null;
	}
	
	@Override
	public Mode4 defaultMode() {
		return Mode4.DEFAULT;}
	
	@Override
	public CellResult defaultKind() {
		return CellResult.EMPTY;}
	
	@Override
	public double valueOf(final TreeNode4 item) {
		if (TreeNode4.isNullOrRoot(item))
			return 0;
		if (item.hasTags())
			return 0;
		try {
			final ItemSetting setting = this.itemSettings.get(item);
			return setting.getWeight();
		} catch (final Exception e) {
			return 0.0;
		}
	}
	  
	@Override
	public int termCount() {
		return this.context.getLibrary().getItems().size();}

	@Override
	public CellValues getExtra() {
		return null;}

	/** Invalidates the cached per-item results. */
	@Override
	public void resetBuilt() {built = false;}

	/** Does nothing. */
	@Override
	public void onTermChanged(final TreeNode3 item) {}

	public void setSources(List<Account> srcs) {
		this.sources.clear();
		this.cachedLabel = null;
	    if (srcs == null)
	        return;
	    this.sources.addAll(srcs);}

	public void writeTo(CompactXmlWriter s, boolean localizable) {
		s.startObject(TEXTS[28]);
		s.writeString(TEXTS[16], name);
		if (base != null)
			s.writeString(TEXTS[6], base.getPrimaryName());
		s.writeBoolean(TEXTS[25], combined);

		s.startObject(TEXTS[29]);
		for (final Account src : sources)
			s.writeStringValue(TEXTS[15], src.getDisplayName(localizable));
		s.endObject(TEXTS[0]);

		// Serialize label
		s.writeStringValue(TEXTS[19], label);
		
		// Serialize gates
		for (final Key ax : this.gates) {
			s.startObject("");
			ax.writeTo(s, TEXTS[15]);
			s.close();}

		// Serialize terms
		for (TreeNode3 item : this.terms) {
			s.startObject(TEXTS[27]);
			item.writeTo(s, null);
			s.close();}

		// Serialize effect scale
		s.startObject(TEXTS[12]);
		if (this.scale != null)
			s.writeDouble(TEXTS[23], this.scale.getValue());
		if (override != null) {
			override.writeTo(s, localizable);}

		s.endObject(TEXTS[13]);
		// Serialize per-item settings
		for (TreeNode4 item : this.itemSettings.keySet()) {
			final ItemSetting setting = this.itemSettings.get(item);
			if (setting == null)
				continue;
			
			s.startObject(TEXTS[13]);

			if (item != null)
				s.writeString(TEXTS[21], item.getDisplayName(localizable));
			if (setting.getFormula() != null && !setting.getFormula().isEmpty())
				s.writeString(TEXTS[10],
						setting.getFormula());
			if (setting.getDescription() != null &&
					!setting.getDescription().isEmpty())
				s.writeString(TEXTS[32],
						setting.getDescription());
			s.endObject(TEXTS[13]);}

		s.endObject(TEXTS[24]);}

	public static EnergyModel load(final Session world, final Node me) {
		try {
			if (me == null || !me.getNodeName().equals(TEXTS[24])) return null;
			EnergyModel log = new EnergyModel(world);
			log.setName(me.getAttr(TEXTS[20]));
			log.setBase(
					 OptionRegistry.find(me.getAttr(TEXTS[33])));
			log.setCombined(
					me.getBooleanAttrOr(TEXTS[26], true));
			log.setSources(
					loadSources( me.findChildByName(TEXTS[0]), world.getPlayer()));
			if (me.findChildByName(TEXTS[34]) != null)
				log.setLabel(
						me.findChildByName(TEXTS[34]).getText());
			for (final Node child : me.getChildrenByName("")) {
				loadGates(log.getGates(), child);}
			for (Node child : me.getChildrenByName(TEXTS[30])) {
				loadTerm(world, log.terms, child);}
			for (final Node child : me.getChildrenByName(TEXTS[13])) {
				if ( child.findChildByName(TEXTS[9]) != null) {
					Node scriptnode = child.findChildByName(TEXTS[18]);
					log.setOverride( Quote.fromNode(
							scriptnode,
							world,
							world.getCommands().readAmount(
									scriptnode),
							scriptnode.toString()));}
				if (!child.hasAttr(TEXTS[17])) {
					final double v = child.getDoubleAttr(TEXTS[32], 0.0);
					log.scale = Scale2.forValue(v);
					continue;
				}
				final TreeNode4 source =
						world.getLibrary().lookup(child.getAttr(TEXTS[17]));
				final ItemSetting bonus = new ItemSetting();
				bonus.setFormula(child.getAttr(TEXTS[2]));
				bonus.setDescription(child.getAttr(TEXTS[32]));
				log.itemSettings.put(source, bonus);
			}

			return log;
		} catch (final Exception exo) {

			return null;
		}

	}

	private static List<Account> loadSources(final Node node, HistoryModel cache) {
		if (node == null)
			return null;
		List<Account> result = new ArrayList<Account>();
		for (final Node child : node.getChildrenByName(TEXTS[5])) {
			final Account party =
					cache.find(child.getText());
			if (party != null)
				result.add(party);}
		return result;}

	private static void loadGates(List<Key> gates, final Node me) {
		if (me == null)
			return;
		final String ax = me.getAttr(TEXTS[15]);
		if (ax != null) {
			final Key group =
					ProjectRegistry.find(ax);
			if (group != null)
				gates.add(group);}}

	private static void loadTerm(
			final Session world, List<TreeNode3> items,
			final Node treeNodeElem) {
		if (treeNodeElem == null) return;
		final String leafKey = treeNodeElem.getAttr(TEXTS[4]);
		if (leafKey != null) {
			final Header registry =
					AttributeRegistry.getDefaultItems();
			final Node3 leaf =
					registry.findNode(leafKey);
			if (leaf != null) items.add(leaf);
			return;
		}
		final String contextKey = treeNodeElem.getAttr(TEXTS[14]);
		if (contextKey == null)
			return;
		final Topic group =
				world.lookupPage(contextKey);
		if (group == null) return;
		String propertyKey = treeNodeElem.getAttr(TEXTS[7]);
		if (propertyKey == null) {
			propertyKey = treeNodeElem.getAttr(TEXTS[22]);}
		if (propertyKey == null) return;
		final Element link =
				group.getOrCreateEntry(propertyKey);
		if (link != null) items.add(link);}

	@Override
	public List<TreeNode3> getAllItems() {return terms;}
	void setCombined(boolean v) {this.combined = v;}
	public List<Key> getGates() {return gates;}
	public boolean isCombined() {return combined;}

	public void addTerm(final Node3 lf) {
		if (lf == null) return;
		this.terms.add(lf);
		this.cachedTerms = null;}

	public void addTermRef(final Element link) {
		if (link == null) return;
		this.terms.add(link);
		this.cachedTerms = null;}

	public Collection<Row> buildEntries() {
		Collection<Row> ml = new ArrayList<Row>();

		for (final Account source : this.getActiveSources()) {
			for (final Key gate : getGates()) {

				CellValues v = new CellValues(source, gate);
				v.setStyle(getScale());
				Track key = getBase();

				Mode4 m = defaultMode();
				if (m == null || m == Mode4.DEFAULT) {
					v.setValue(key, defaultKind());}
				else {
					v.setValue(key, m);
				}
				final Match2 lookupResult =
						Match2.ofResult(v, key);
				if (lookupResult != null) {
					ml.add(lookupResult);}}}
		return ml;}

	public void setOverride(final Quote override) {
		this.override = override;
	}
}
