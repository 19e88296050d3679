/*
 * Two-column AWT window for moving nicknames between two lists while mirroring each move into a
 * pair of ChatPanel vectors: pmIgnored/pmAllowed when pmIgnore is true, silenced/notSilenced
 * otherwise. The constructor fills the lists from the passed vectors, leaving out ownNick on the
 * left, adds column labels and a middle column of six buttons, then shows itself centered.
 * actionPerformed dispatches on the action command to moveItems, toggleSelection or close, and
 * itemStateChanged keeps the selection to one list. Closing by button or window calls enable on
 * ChatPanel's pmIgnoreButton or silenceButton.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

class TransferDialog extends Frame
    implements ActionListener, ItemListener
{
    /**
     * Both lists allow multiple selection and show 10 rows. Moves from left to right use flags 1,
     * and moves from right to left use flags 2.
     */
    List leftList, rightList;
    ChatPanel owner;
    Client client;
    /**
     * Selects the vector pair that moveItems updates, plus the colors and labels.
     */
    boolean pmIgnore;

    private ResourceBundle messages;
    private Locale locale;
    private String title;

    /**
     * The elements of left and right are cast to String, so any other element type raises
     * ClassCastException while the lists are filled.
     */
    public TransferDialog(ChatPanel owner, Client client, Vector right, Vector left, String ownNick, boolean pmIgnore, int windowType) {
        super(decodeText(""));
        leftList = new List(10, true);
        rightList = new List(10, true);
        Dimension dimension = getToolkit().getScreenSize();
        this.owner = owner;
        this.pmIgnore = pmIgnore;
        this.client = client;
        messages = owner.resources;
        GridBagLayout grid = new GridBagLayout();

        setFont(new Font(client.fontName, Font.BOLD, 14));
        leftList.setFont(new Font(client.fontName, Font.BOLD, 14));
        rightList.setFont(new Font(client.fontName, Font.BOLD, 14));
        setLayout(grid);
        setBackground(client.backgroundColor);
        setForeground(Color.black);
        // The lists take columns 0 and 2 across rows 1 to 6, with weight 1 in both directions so
        // they absorb extra space; column 1 holds the buttons.
        addToLayout(leftList, 0, 1, 1, 6, 1D, 1D);
        addToLayout(rightList, 2, 1, 1, 6, 1D, 1D);
        leftList.addActionListener(this);
        leftList.addItemListener(this);
        rightList.addActionListener(this);
        rightList.addItemListener(this);

        // Outside debug mode, pmIgnore colors the lists with noticeColor/errorColor and otherwise
        // with joinColor/partColor. In debug mode only the left list is colored.
        if(!(ChatPanel.debugMode)) {
        if (pmIgnore) {
            rightList.setBackground(client.noticeColor);
            leftList.setBackground(client.errorColor);
            if(ChatPanel.debugMode){
            	rightList.setBackground(client.joinColor);
            	leftList.setBackground(client.partColor);	
            }
        } else {
            rightList.setBackground(client.joinColor);
            leftList.setBackground(client.partColor);
        }
        }else{
        	leftList.setBackground(client.partColor);
        }

        Component obj;
        Component obj1;
        // in debug mode the PM-ignore labels are followed by the silence ones
        labels:
        {
        // Outside debug mode, pmIgnore adds its label pair and title, then breaks out of the
        // block. Without pmIgnore, only the second pair below is added.
        if (pmIgnore) {
            addToLayout(obj = new Label(messages.getString(decodeText(""))), 0, 0, 1, 1, 0D, 1D);
            addToLayout(obj1 = new Label(messages.getString(decodeText(""))), 2, 0, 1, 1, 0D, 1D);
            setTitle(messages.getString(decodeText("")));
            obj1.setForeground(client.selectionColor);
            obj.setForeground(client.selectionColor);
            if (!ChatPanel.debugMode) {
                break labels;
            }
        }
            addToLayout(obj = new Label(messages.getString(decodeText(""))), 0, 0, 1, 1, 0D, 1D);
            addToLayout(obj1 = new Label(messages.getString(decodeText(""))), 2, 0, 1, 1, 0D, 1D);
            setTitle(messages.getString(decodeText("")));
            obj1.setForeground(client.selectionColor);
            obj.setForeground(client.selectionColor);
        }
        // Each button's label is also its action command, which actionPerformed compares against,
        // so any label change must match the comparisons there.
        addToLayout(obj = new Button(""), 1, 1, 1, 1, 0D, 1D);
        ((Button) (obj)).addActionListener(this);
        addToLayout(obj = new Button(decodeText("")), 1, 2, 1, 1, 0D, 1D);
        ((Button) (obj)).addActionListener(this);
        addToLayout(obj = new Button(""), 1, 3, 1, 1, 0D, 1D);
        ((Button) (obj)).addActionListener(this);
        addToLayout(obj = new Button(decodeText("")), 1, 4, 1, 1, 0D, 1D);
        ((Button) (obj)).addActionListener(this);
        addToLayout(obj = new Button(""), 1, 5, 1, 1, 0D, 1D);
        ((Button) (obj)).addActionListener(this);
        addToLayout(obj = new Button(messages.getString(decodeText(""))), 1, 6, 1, 1, 0D, 1D);
        ((Button) (obj)).addActionListener(this);
        int i;
        int start = 0;
        // Leaves out entries equal to ownNick, which must be non-null because equals is called on
        // it. In debug mode the loop stops at the first element and sets start to 1 if that
        // element is ownNick, which then offsets the right-hand fill.
        for (i = 0; i < left.size();i++) {
			boolean flag = ownNick.equals(left.elementAt(i));
			if(ChatPanel.debugMode) {
				start = (flag ? 1 : 0);
				break;
			}	
			if (!flag) {
				leftList.addItem((String) left.elementAt(i));
			}
			
			if(ChatPanel.debugMode)	break;
		}
		
        // In debug mode, one item is added and the constructor returns before pack and show, so
        // the window is never displayed.
        for (i = start; i < right.size(); i++) {
            rightList.addItem((String) right.elementAt(i));
            if(ChatPanel.debugMode)	return;
        }
        pack();
        // Centers the window on an assumed 380x130 size; for example, a 1024x768 screen gives
        // (322, 319).
        setLocation((dimension.width - 380) / 2, (dimension.height - 130) / 2);
        show();
    }

    /**
     * Places comp in the grid cell (x, y), spanning w by h cells and stretched to fill them, with
     * the given resize weights.
     */
    void addToLayout(Component comp, int x, int y, int w, int h, double wx, double wy) {
        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints grids = new GridBagConstraints();

        grids.fill = GridBagConstraints.BOTH;
        grids.gridx = x;
        grids.gridy = y;
        grids.gridwidth = w;
        grids.gridheight = h;
        grids.weightx = wx;
        grids.weighty = wy;

        add(comp);
        layout.setConstraints(comp, grids);
    }

    /**
     * Inverts the selection of each item in list.
     */
    void toggleSelection(List list) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.isIndexSelected(i)) {
                list.deselect(i);
            } else {
                list.select(i);
            }
        }

    }

    void deselectAll(List list) {
        for (int i = 0; i < list.getItemCount(); i++) {
            list.deselect(i);
        }
    }

    /**
     * With all set, every item is copied to dest and src is then cleared. Otherwise only the
     * selected items move; they end up selected in dest, with the first one scrolled into view.
     * The same flags rule drives both paths: 1 adds to pmIgnored or silenced, 2 adds back to
     * pmAllowed or notSilenced, and any other value moves list items without touching the vectors.
     */
    void moveItems(List src, List dest, boolean all, int flags) {
        if (all) {
            for (int i = 0; i < src.getItemCount(); i++) {
                dest.add(src.getItem(i));
                src.getItem(i);
                if (flags == 1 && pmIgnore) {
                    owner.pmIgnored.addElement(src.getItem(i));
                    owner.pmAllowed.removeElement(src.getItem(i));
                } else if (flags == 2 && pmIgnore) {
                    owner.pmAllowed.addElement(src.getItem(i));
                    owner.pmIgnored.removeElement(src.getItem(i));
                } else if (flags == 1 && !pmIgnore) {
                    owner.silenced.addElement(src.getItem(i));
                    owner.notSilenced.removeElement(src.getItem(i));
                } else if (flags == 2 && !pmIgnore) {
                    owner.notSilenced.addElement(src.getItem(i));
                    owner.silenced.removeElement(src.getItem(i));
                }
            }

            src.removeAll();
        } else {
            // Items and indexes are read before anything changes, because adding to dest and
            // removing from src would alter the selection.
            String as[] = src.getSelectedItems();
            int ai[] = src.getSelectedIndexes();
            // Clears dest first so that afterward only the moved items show as selected there.
            deselectAll(dest);
            for (int j = 0; j < as.length; j++) {
                if (flags == 1 && pmIgnore) {
                    dest.add(as[j]);
                    owner.pmIgnored.addElement(as[j]);
                    owner.pmAllowed.removeElement(as[j]);
                    dest.select(dest.getItemCount() - 1);
                    if (j == 0) {
                        dest.makeVisible(dest.getItemCount() - 1);
                    }
                } else if (flags == 2 && pmIgnore) {
                    dest.add(as[j]);
                    owner.pmAllowed.addElement(as[j]);
                    owner.pmIgnored.removeElement(as[j]);
                    dest.select(dest.getItemCount() - 1);
                    if (j == 0) {
                        dest.makeVisible(dest.getItemCount() - 1);
                    }
                } else if (flags == 1 && !pmIgnore) {
                    dest.add(as[j]);
                    owner.silenced.addElement(as[j]);
                    owner.notSilenced.removeElement(as[j]);
                    dest.select(dest.getItemCount() - 1);
                    if (j == 0) {
                        dest.makeVisible(dest.getItemCount() - 1);
                    }
                } else if (flags == 2 && !pmIgnore) {
                    dest.add(as[j]);
                    owner.notSilenced.addElement(as[j]);
                    owner.silenced.removeElement(as[j]);
                    dest.select(dest.getItemCount() - 1);
                    if (j == 0) {
                        dest.makeVisible(dest.getItemCount() - 1);
                    }
                }
            }

            // Removes from the highest index down so earlier removals don't shift later ones; for
            // selected indexes [1, 3], removing 1 first would move the item at 3 to index 2.
            for (int k = ai.length - 1; k >= 0; k--) {
                src.remove(ai[k]);
            }

        }
    }

    /**
     * Each branch compares the command with one middle button's text, and the first equal branch
     * runs.
     */
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if ("".equals(cmd)) {
            moveItems(leftList, rightList, false, 1);
        } else if (decodeText("").equals(cmd)) {
            moveItems(leftList, rightList, true, 1);
        } else if ("".equals(cmd)) {
            moveItems(rightList, leftList, false, 2);
        } else if (decodeText("").equals(cmd)) {
            moveItems(rightList, leftList, true, 2);
        } else if ("".equals(cmd)) {
            // Toggles whichever list has a selection, checking the left list first;
            // itemStateChanged normally leaves at most one list with a selection.
            if (leftList.getSelectedItems().length > 0) {
                toggleSelection(leftList);
            } else if (rightList.getSelectedItems().length > 0) {
                toggleSelection(rightList);
            }
        } else if (messages.getString(decodeText("")).equals(cmd)) {
            dispose();
            if (pmIgnore) {
                owner.pmIgnoreButton.enable();
            } else {
                owner.silenceButton.enable();
            }
        }
    }

    /**
     * Selecting in one list clears the other, so moves and toggles act on one side only.
     */
    public void itemStateChanged(ItemEvent evt) {
        List list = (List) evt.getSource();
        if (list == leftList) {
            deselectAll(rightList);
        } else if (list == rightList) {
            deselectAll(leftList);
        }
    }

    /**
     * Old-style event hook for the window-close event. It follows the same close path as the close
     * button and still passes the event to super.
     */
    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            dispose();
            if (pmIgnore) {
                owner.pmIgnoreButton.enable();
            } else {
                owner.silenceButton.enable();
            }
        }
        return super.handleEvent(evt);
    }

/**
 * XORs each character in place with one of five fixed keys, chosen by the running position modulo
 * 5, so the sixth character reuses the first character's key. Applying the method to its own
 * output restores the input.
 */
private static String decodeText(String str) {
		char[] passwords = str.toCharArray();
		int len = passwords.length;
		int i = 0, k;
		if (len <= 1)
			k = 0;
		else
			k = 1;
		while (true) {
			if (k != 0) {
				if (i < len)
					k = 0;
				else
					break;
			} else {
				int i0 = i;
				while (true) {
					char now = passwords[i0];
					int before = 122;
					switch (i % 5) {
					case 0:
						before = 54;
						break;
					case 1:
						before = 74;
						break;
					case 2:
						before = 39;
						break;
					case 3:
						before = 4;
						break;
					}
					passwords[i0] = (char) (now ^ before);
					i += 1;

					if (len == 0) {
						i0 = len;
						continue;
					} else {
						k = 1;
					}
					break;
				}
			}
		}
		return new String(passwords);
	}


}
