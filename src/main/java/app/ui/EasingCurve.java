package app.ui;

public class EasingCurve {

	private final static String[] messages;

	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] encoded = { "", "" };
		for (int part = 0; part < encoded.length; part++) {
			String data = encoded[part];
			int seed = part == 0 ? 48 : 47;
			int dataLength = data.length();
			// Each chunk is preceded by its length; the first length is fixed
			char length = '\u000b';
			int pos = -1;
			while (dataLength > 0) {
				pos++;
				char[] chars = data.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0: mask = 72; break;
					case 1: mask = 118; break;
					case 2: mask = 16; break;
					case 3: mask = 64; break;
					case 4: mask = 37; break;
					case 5: mask = 40; break;
					default: mask = 75; break;
					}
					chars[j] = (char) (chars[j] ^ (seed ^ mask));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((pos += length) >= dataLength) break;
				length = data.charAt(pos);
			}
		}
		messages = decoded;
	}
	
	private final Session context;
		
	private int		mode = -1;
	private double[]	knots;
	private double	step;
	
	private double[]	values;
	private double[]	slopes;
	
	/** Level below which values are left unchanged; looked up when negative */
	private double cached = -1;
		
	public EasingCurve(Session c) {
		this.context = c;
	}
	
	public void	setMode(int mode) {
		this.mode = mode;

		// Linear interpolation
		switch(mode) {
		case 3:
			// Number of knots
			int sz = 11;
			// Key holder -- Assume uniform spread between knots
			this.step = (1.0/(sz-1));
			this.knots = new double[sz];
			this.values = new double[sz];
			for (int i=0;i<sz;i++) {
				double key = i*step; 
				this.knots[i] = key;
				this.values[i] = warp(key);
			}
			
			// Slopes are the differences between neighbouring values
			this.slopes = new double[sz-1];
			for (int i=0;i<slopes.length;i++) {
				this.slopes[i] = values[i+1]-values[i];
			}
			break;
		}
	}
	
	/** Warps the curve. */
	private double warp(double d) {
		double a = -0.1;
		return a*(1-(1-a)/(d-a));
	}
		
	/** Multiply the given value by the given time.  As the time increases,
	 * the value will decay */
	public double apply(double v, double d) {
		boolean devMode = TreeNode3.isChildrenAllowed();
		
		if (d==0) return v;
		else if (d > 0.99) return 0;
		else if (mode < 0) setMode(3);
		
		// Whether the cached level has to be looked up again
		boolean refresh;
		
		add_fade: switch (mode) {
		case 1:
			// Quadratic fade
			double t = 1-d;
			return v*t*t;
		case 2:
			t = 2/(1+d);
			return v*(t-1);
		case 3:
			for (int i=0;i<knots.length-1;i++) {
				if (!devMode) {
					refresh = d < knots[i+1];
					break add_fade;
				}
				if (!(d < knots[i+1])) continue;
				
				double f = values[i] + slopes[i]*(d-knots[i])/step;
				if (f > 1) DebugLog.printLabeled(messages[1],f);
				return v*f;
			}
			DebugLog.printLabeled(messages[2],d);
			
			refresh = cached < 0;
			break add_fade;
		default: 
			refresh = cached < 0; break add_fade;
		}
		
		if (refresh) {
			try {
				this.cached = context.getCommands().valueAt(0);
			} catch (Exception e) {
				cached = Defaults.forIndex(0);
			}
		}
		
		if (v <= cached) return v;
		double tmp = cached*Math.pow(v/cached,1-d);
		return tmp;
	}

	public double	scaleByCurve(double v, double fraction) {
		double d = curveValue(fraction);
		return v*d;
	}

	public double	divideByCurve(double v, double fraction) {
		double d = curveValue(fraction);
		return v/d;
	}

	/** The factor of the curve at the given elapsed fraction: 1 at the start,
	 * 0 beyond 0.99.
	 */
	private double curveValue(double fraction) {
		boolean devMode = TreeNode3.isChildrenAllowed();

		if (fraction==0) return 1;
		else if (fraction > 0.99) return 0;
		else if (mode < 0) setMode(3);

		math: switch (mode) {
		case 1:
			double quadratic = (1-fraction);
			return quadratic*quadratic;
		case 2:
			return (2/(1+fraction)-1);
		case 3:
			for (int i=0;i<knots.length-1;i++) {
				if (!devMode) return fraction-knots[i+1];
				if (!(fraction < knots[i+1])) continue;

				double f = values[i] + slopes[i]*(fraction-knots[i])/step;
				if (f > 1) DebugLog.printLabeled(messages[3],f);
				return f;
			}
			DebugLog.printLabeled(messages[0],fraction);
			break math;
		default:
			break math;
		}

		return 1-fraction;
	}
}
