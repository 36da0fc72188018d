package app.ui;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

/**
 * Prompts for a selection when pressed, then opens an editor pane for it
 * in the owner's frame.
 */
class DocumentOpenListener extends MouseAdapter
{
	final MainFrame5 owner;
	
	private DocumentOpenListener(MainFrame5 owner)
	{
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		if (DeviceInfo.isAvailable(2021, 2))
		{
			Set<Element> changes = owner.getSession().getView(MainFrame5.getOptions(owner), MainFrame5.getKey(owner)).getChangeSet().getChanges();
			ImportDialog dialog = new ImportDialog(null, MainFrame5.sessionOf(owner), changes, false, MainFrame5.frameOf(owner).getGraphicsConfiguration());

			if (!dialog.isConfirmed() || !dialog.hasChanges())
			{
				return;
			}
			
			Set<Element> items = dialog.getSelected();
			
			MainFrame5.getRunner(owner).run();
		
			ChangeSet catalog = ChangeSet.create(MainFrame5.getKey(owner), MainFrame5.getOptions(owner));
			catalog.setItems(items);
			catalog.setShrinkEnabled(true);
			catalog.setOptimizeEnabled(true);
			
			ExportTask registryProxy = new ExportTask(catalog, MainFrame5.getSelection(owner) == null ? null : new Candidates(MainFrame5.getSelection(owner)));
			
			EditorPane temp = new EditorPane(owner, MainFrame5.getKey(owner), MainFrame5.getOptions(owner), MainFrame5.getSettings(owner), MainFrame5.frameOf(owner), registryProxy);
			
			ComplianceLevel type = MainFrame5.sessionOf(owner).getMode().getComplianceLevel();
			
			if (type == ComplianceLevel.COMPLIANCE && registryProxy.getOwner() == null)
			{
				type = ComplianceLevel.MATURITY;
			}

			temp.setComplianceLevel(type);
			MainFrame5.getEditors(owner).put(MainFrame5.getKey(owner), temp);
			
			Container container = MainFrame5.frameOf(owner).getContentPane();
			MainFrame5.attachPane(owner, container);
			
			MainFrame5.getStatusLabel(owner).setText(HistoryModel.summarize(MainFrame5.sessionOf(owner), items));
			
			container.add(temp, keys[0]);
		
			temp.open();
			
			container.validate();
			
			return;
		}
		
		Project project = owner.getSession().getView(MainFrame5.getOptions(owner), MainFrame5.getKey(owner));
		ChangeSet catalog = project.getChangeSet();
		
		KeepRuleSet rules = (catalog instanceof KeepRuleSet) ? (KeepRuleSet)catalog : new KeepRuleSet(MainFrame5.getKey(owner), MainFrame5.getOptions(owner), MainFrame5.getFallback(owner));
		SelectionDialog dialog = new SelectionDialog(MainFrame5.getView(owner), project, rules, MainFrame5.frameOf(owner).getGraphicsConfiguration());
		
		if (!dialog.isConfirmed() || !dialog.hasChanges())
		{
			return;
		}
		
		MainFrame5.getRunner(owner).run();
		
		dialog.applySelections();
		
		EditorPane temp = new EditorPane(owner, MainFrame5.getKey(owner), MainFrame5.getOptions(owner), MainFrame5.getSettings(owner), MainFrame5.frameOf(owner), project);
	
		ComplianceLevel type = MainFrame5.sessionOf(owner).getMode().getComplianceLevel();
		
		if (type == ComplianceLevel.COMPLIANCE && MainFrame5.getSelection(owner) == null)
		{
			type = ComplianceLevel.MATURITY;
		}
		
		temp.setComplianceLevel(type);
		MainFrame5.getEditors(owner).put(MainFrame5.getKey(owner), temp);
		
		Container container = MainFrame5.frameOf(owner).getContentPane();
		MainFrame5.attachPane(owner, container);
		
		MainFrame5.getStatusLabel(owner).setText(catalog.toString());
		
		container.add(temp, keys[1]);
	
		temp.open();
		
		container.validate();
	}
	
	private static final String keys[];
	
	// Decodes the string table: length-prefixed segments, each XOR-masked.
	static
	{
		String[] temp = new String[2];
		java.util.Arrays.fill(temp, "");
		String string = "";
		
		int index = 0;
		int offset = -1;
		char key = '\u0006';
		while (string.length() > 0)
		{
			offset++;
			String segment = string.substring(offset, offset + key);
			char[] temp2 = segment.toCharArray();
			
			int i = 0;
			do
			{
				int mask;
				
				switch (i % 7)
				{
				case 0: 
					mask = 0x75;
					break;
				case 1:
					mask = 0x48;
					break;
				case 2:
					mask = 0x44;
					break;
				case 3:
					mask = 0x79;
					break;
				case 4:
					mask = 0x4c;
					break;
				case 5:
					mask = 0x48;
					break;
				default:
					mask = 0x44;
					break;
				}
				
				temp2[i] = (char)(temp2[i] ^ (46 ^ mask));
				i++;
			}
			while (i < temp2.length);
						
			String string2 = new String(temp2);
			string2 = string2.intern();
			temp[index++] = string2;
			
			offset += key;
			
			if (offset >= string.length())
			{
				break;
			}
			
			key = string.charAt(offset);
		}
		keys = temp;
	}


	/** The listener for the owner's status label. */
	static DocumentOpenListener create(MainFrame5 owner)
	{
		return new DocumentOpenListener(owner);
	}
}
