package app.ui;

/**
 * Dispatches configuration elements to their handlers by node name prefix.
 */
class CommandHandler2 extends ValueProvider
{
	private static final String[] prefixes;

	static
	{
		String[] decoded=new String[9];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u0006';
		int seed=17;
		boolean secondPart=false;
		int pos=-1;
		while (packedLength > 0)
		{
			pos++;
			char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
			int j=0;
			do
			{
				int key;
				switch (j % 7)
				{
					case 0:
						key=116;
						break;
					case 1:
						key=36;
						break;
					case 2:
						key=30;
						break;
					case 3:
						key=120;
						break;
					case 4:
						key=72;
						break;
					case 5:
						key=49;
						break;
					default:
						key=24;
						break;
				}
				chars[j]=(char) (chars[j] ^ (seed ^ key));
				j++;
			}
			while (j < chars.length);
			decoded[count++]=new String(chars).intern();
			if ((pos+=chunkLength) < packedLength)
			{
				chunkLength=packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// the remaining entries come from a second packed block with another seed
			packed="";
			packedLength="".length();
			chunkLength='\u0004';
			pos=-1;
			seed=53;
			secondPart=true;
		}
		prefixes=decoded;
	}

	CommandHandler2(AppContext v)
	{
		super(new ElementContext(v));
	}

	@Override
	AxisScale getSource()
	{
		return null;
	}

	@Override
	void addItem(final Object child)
	{
		ElementContext context=(ElementContext) this.context;
		context.clear();
		try
		{
			ConfigElement u=(ConfigElement)child;
			context.setElement(u);

			String nodeName=u.getNodeName().toLowerCase();
			if(nodeName.startsWith(prefixes[1]))
				PropertyWriter.process(context);
			else if(nodeName.startsWith(prefixes[5]))
				ElementFiller.fillMetadata(context);
			else if(nodeName.startsWith(prefixes[2]))
				ElementWriter.write(context);
			else if(nodeName.startsWith(prefixes[6]))
				NodeWriter.write(context);
			else if(nodeName.startsWith(prefixes[3]))
				ReportWriter3.printReport(context);
			else if(nodeName.startsWith(prefixes[8]))
				{if (!Edition.hasFullAccess()) return; FullAccessWriter.write(context);}
			else if(nodeName.startsWith(prefixes[4]))
				SectionWriter.write(context);
			else if(nodeName.startsWith(prefixes[0]))
				ScreenDescriber.describe(context);
			else if(nodeName.startsWith(prefixes[7]))
				ReportRenderer.render(context);
		}
		catch(Exception e)
		{
			super.addItem(child);
		}
	}

	@Override
	String formatValue(Format v)
	{
		return context.toString();
	}

	@Override
	Object getValue()
	{
		return null;
	}
}
