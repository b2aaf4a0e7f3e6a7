package app.headerfooter;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks for the name of a print style (new style or rename in StyleManageDialog). The name must
 * not be empty and must not be the name of another style of the list; the question is repeated
 * until it is valid or cancelled (null).
 */
final class StyleNameDialog
{

	private StyleNameDialog()
	{
	}

	/**
	 * @param owner the dialog above which it shows
	 * @param name the name proposed
	 * @param isNew true for a new style, false to rename the style named name
	 * @param existing the names of the styles there are (may be null)
	 * @return the name given, or null when cancelled
	 */
	static String ask(Component owner, String name, boolean isNew, String[] existing)
	{
		String title = isNew ? "新建打印样式" : "重命名打印样式";
		String value = name;
		while (true)
		{
			Object input = JOptionPane.showInputDialog(owner, "样式名(N):", title,
					JOptionPane.PLAIN_MESSAGE, null, null, value);
			if (input == null)
			{
				return null;
			}
			value = input.toString().trim();
			if (value.length() == 0)
			{
				JOptionPane.showMessageDialog(owner, "样式名不能为空。", title, JOptionPane.WARNING_MESSAGE);
				continue;
			}
			// Renaming a style to its own name is no change.
			if (!isNew && value.equals(name))
			{
				return null;
			}
			boolean taken = false;
			if (existing != null)
			{
				for (int i = 0; i < existing.length; i++)
				{
					if (value.equals(existing[i]))
					{
						taken = true;
						break;
					}
				}
			}
			if (taken)
			{
				JOptionPane.showMessageDialog(owner, "样式名\"" + value + "\"已存在。", title, JOptionPane.WARNING_MESSAGE);
				continue;
			}
			return value;
		}
	}
}
