/*
 * Shows nodes in an outline table with a tree column followed by three property columns, styled
 * with WSPalette colors and a flat header renderer. Column widths persist in module preferences.
 * setBounds reads them once, on the first call with a positive width. removeNotify writes them
 * back before the view is torn down. Header reordering is off, so each column's view position
 * matches the model order that both the width keys and the column indexes rely on.
 */
package com.im.ijc.welcome.ui;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.openide.explorer.view.OutlineView;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class FormView extends OutlineView {

    private static final Logger LOG = Logger.getLogger(FormView.class.getName());

    private static final long serialVersionUID = 1L;

    private static final String WIDTH_SUFFIX = "Width";

    private static final String PREF_NODE_COL = "nodeCol";

    /**
     * Property columns in display order; each one's index here plus one is its column index, since
     * column 0 is the node column.
     */
    private static final ImmutableList<String> EXTRA_COLUMNS = ImmutableList.of(
        FormExplorerNode.PROP_DATATREE_NAME,
        FormExplorerNode.PROP_SCHEMA_NAME,
        FormExplorerNode.PROP_PROJECT_NAME);

    /**
     * Cleared on the first positive width, so stored widths are applied once and later resizes
     * keep the user's adjustments.
     */
    private boolean firstSize = true;

    public FormView() {
        super(NbBundle.getMessage(FormView.class, "FormView.nodeColumnLbl"));

        getOutline().setRootVisible(false);
        setLAF();

        // Each property name is also its bundle key for the label, and with ".description"
        // appended it is the key for the column description.
        for (String propertyName : EXTRA_COLUMNS) {
            String propertyDescKey = propertyName + ".description";
            String propertyLabel = NbBundle.getMessage(FormView.class, propertyName);
            String propertyDesc = NbBundle.getMessage(FormView.class, propertyDescKey);
            addPropertyColumn(propertyName, propertyLabel, propertyDesc);
        }

        // A fixed column order keeps the view index used in setBounds equal to the model index
        // used in saveColumnWidths.
        getOutline().getTableHeader().setReorderingAllowed(false);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Runs after super.addNotify, so the upper-right scroll corner ends up empty.
        setCorner(UPPER_RIGHT_CORNER, null);
    }

    @Override
    public void removeNotify() {
        // Widths are read before super.removeNotify, while the columns are still in place.
        saveColumnWidths();
        super.removeNotify();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // A zero width means the view is not laid out yet, so the stored widths wait for the first
        // real size.
        if (firstSize && width > 0) {
            firstSize = false;

            for (int i = 0; i < EXTRA_COLUMNS.size(); i++) {
                String colWidthPrefKey = EXTRA_COLUMNS.get(i) + WIDTH_SUFFIX;
                TableColumn column = getOutline().getColumnModel().getColumn(i + 1);
                // Falls back to the column's current preferred width when nothing is stored under
                // the property name plus "Width".
                int storedColWidth = getInt(colWidthPrefKey, column.getPreferredWidth());
                column.setPreferredWidth(storedColWidth);
            }

            // The node column defaults to half of the available width.
            int storedNodeColWidth = getInt(PREF_NODE_COL + WIDTH_SUFFIX, width / 2);
            // The key is "nodeColWidth"; with a first width of 800 and nothing stored, the node
            // column's preferred width becomes 400.
            getOutline().getColumnModel().getColumn(0).setPreferredWidth(storedNodeColWidth);
        }
    }

    /**
     * Keys run in model column order: "nodeCol" for column 0, then the EXTRA_COLUMNS keys, as
     * setBounds reads them. Non-positive widths are logged and not stored, and so are the widths
     * of columns hidden from the header's popup: an earlier value stays.
     */
    private void saveColumnWidths() {
        // Save column widths.
        List<String> columnKeys = ImmutableList.<String>builder()
            .add(PREF_NODE_COL)
            .addAll(EXTRA_COLUMNS)
            .build();

        for (int i = 0; i < getOutline().getColumnModel().getColumnCount(); i++) {
            TableColumn column = getOutline().getColumnModel().getColumn(i);

            if (column == null) {
                LOG.log(Level.WARNING, "Column {0} null.", i);
                continue;
            }

            int colWidth = column.getPreferredWidth();

            if (colWidth > 0) {
                // The model index, not the loop index, picks the key; for example, model index 0
                // writes "nodeColWidth".
                putInt(columnKeys.get(column.getModelIndex()) + WIDTH_SUFFIX, colWidth);
            } else {
                LOG.log(Level.INFO, "Column {0} has zero width.", i);
            }
        }
    }

    private void setLAF() {
        JTableHeader header = getOutline().getTableHeader();
        header.setBackground(WSPalette.TABLE_HEADER_BG);

        setBorder(BorderFactory.createLineBorder(new Color(209, 209, 209), 1));
        header.setBorder(BorderFactory.createEmptyBorder());
        header.setUI(new BasicTableHeaderUI());

        Font origFont = header.getFont();
        // The header font grows by two points, so 12 point becomes 14 point.
        Font newFont = origFont.deriveFont(origFont.getSize() + 2f);
        header.setFont(newFont);
        header.setDefaultRenderer(new FlatRenderer());

        TableCellRenderer defaultRenderer = header.getDefaultRenderer();

        if (defaultRenderer instanceof JComponent) {
            ((JComponent)defaultRenderer).setFont(newFont);
        }

        header.setOpaque(false);
        getViewport().setBackground(WSPalette.TABLE_BG);
        getOutline().setBackground(WSPalette.TABLE_BG);
        getOutline().setGridColor(WSPalette.TABLE_GRID);
        // Adds 16 pixels to the current row height, so a height of 16 becomes 32.
        getOutline().setRowHeight(getOutline().getRowHeight() + 16);
        getOutline().setShowVerticalLines(false);
    }

    //
    // Inner Classes
    //

    private static class FlatRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A new label is built for every header cell and takes the header's enlarged font.
            JLabel label = new JLabel(value.toString());
            label.setFont(table.getTableHeader().getFont());
            // The label is transparent and non-opaque, so it paints no background of its own over
            // the header.
            label.setBackground(WSPalette.withAlpha(WSPalette.TABLE_HEADER_BG, 0));
            label.setOpaque(false);

            // Only column 0, the node column, gets a 16 pixel left inset; the 3 and 5 pixel top
            // and bottom insets add height to every header cell.
            int leftInset = column == 0 ? 16 : 0;
            label.setBorder(BorderFactory.createEmptyBorder(3, leftInset, 5, 0));
            label.setHorizontalAlignment(SwingConstants.LEADING);
            return label;
        }
    }

    //
    // Preferences Helpers
    //

    private static int getInt(String key, int defaultVal) {
        // Reads from the preferences node of FormView's module; a missing or non-integer entry
        // returns the default.
        return NbPreferences.forModule(FormView.class).getInt(key, defaultVal);
    }

    private static void putInt(String key, int newVal) {
        NbPreferences.forModule(FormView.class).putInt(key, newVal);
    }

}
