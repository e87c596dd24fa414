/*
 * Writes a temporary project, alpha, starts the example main with it, and checks the form list
 * through the Outline the screen shows. Rows are turned into text from the node's display name and
 * its three property columns, and they are polled until they match. Each test gets open first and
 * close last. Because close shuts the screen and every open project, no test sees another's
 * projects. The list is driven only through its search field and Swing calls on the event dispatch
 * thread.
 */
package com.im.ijc.welcome.ui;

import com.im.ijc.host.Main;
import com.im.ijc.welcome.TestSupport;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.Outline;
import org.openide.awt.StatusDisplayer;
import org.openide.explorer.view.Visualizer;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.util.NbPreferences;

import static com.im.ijc.welcome.TestSupport.find;
import static com.im.ijc.welcome.TestSupport.onEdt;
import static com.im.ijc.welcome.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Jobs 5, 6, 7 and 9: the form list of the open projects, its filter, the keys in the search
 * field and the layout memory.
 */
public class FormListTest {

    /**
     * Expected rows for alpha, in schema text order: each view of each data tree in
     * Compounds.schema, then the empty schema as a single row whose data tree column is blank.
     */
    private static final List<String> ALPHA_ROWS = Arrays.asList(
            "Grid view | Compounds | Compounds.schema | alpha",
            "Form view | Compounds | Compounds.schema | alpha",
            "Grid view | Reagents | Compounds.schema | alpha",
            "Empty |  | Empty.schema | alpha");

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private File alpha;

    private WelcomeScreenTopComponent screen;

    @Before
    public void open() throws Exception {
        // Arguments after the name come in pairs, file name then text; Empty.schema is written as
        // an empty file.
        alpha = project("alpha", "Compounds.schema", "Compounds=Grid view,Form view\nReagents=Grid view\n",
                "Empty.schema", "");
        screen = start();
    }

    @After
    public void close() throws Exception {
        // Closing every open project also clears beta when a test fails before it closes beta
        // itself.
        onEdt(() -> screen.close());
        OpenProjects.getDefault().close(OpenProjects.getDefault().getOpenProjects());
    }

    @Test
    public void listsTheViewsAndSchemasOfTheOpenProjects() throws Exception {
        waitForRows(ALPHA_ROWS);
        // Headers are read on the event thread in model order, and the first column, the node
        // column, is expected to be headed Form.
        assertEquals(Arrays.asList("Form", "Data tree", "Schema", "Project"), onEdt(() -> {
            final List<Object> headers = new ArrayList<>();
            for (int i = 0; i < outline().getColumnCount(); i++) {
                headers.add(outline().getColumnModel().getColumn(i).getHeaderValue());
            }
            return headers;
        }));

        // beta is opened after start through OpenProjects, and its one row is expected after all
        // of alpha's.
        final Project beta = ProjectManager.getDefault().findProject(FileUtil.toFileObject(
                project("beta", "Lab.schema", "Samples=Table view")));
        OpenProjects.getDefault().open(new Project[]{beta}, false);
        final List<String> both = new ArrayList<>(ALPHA_ROWS);
        both.add("Table view | Samples | Lab.schema | beta");
        waitForRows(both);

        OpenProjects.getDefault().close(new Project[]{beta});
        waitForRows(ALPHA_ROWS);

        // A schema file made in alpha's folder while the project is open is expected to add a row,
        // shaped like Empty's, with no reopening.
        FileUtil.toFileObject(alpha).createData("New", "schema");
        final List<String> added = new ArrayList<>(ALPHA_ROWS);
        added.add("New |  | New.schema | alpha");
        waitForRows(added);
    }

    @Test
    public void searchFieldFiltersAndMovesTheSelection() throws Exception {
        final JTextField field = onEdt(() -> find(screen, JTextField.class));
        waitForRows(ALPHA_ROWS);
        // Typing form is expected to leave only row 1, Form view, so the match ignores case;
        // clearing the text brings back all four rows.
        setText(field, "form");
        waitForRows(Arrays.asList(ALPHA_ROWS.get(1)));
        setText(field, "");
        waitForRows(ALPHA_ROWS);

        // The keys go to the search field, not the Outline. Two downs are expected to select row
        // 1, so the first down selects row 0. Enter is then expected to open that row, and the
        // status line reads Opened and the view's name.
        press(field, KeyEvent.VK_DOWN);
        press(field, KeyEvent.VK_DOWN);
        waitUntil("the second row is selected", () -> outline().getSelectedRow() == 1);
        press(field, KeyEvent.VK_ENTER);
        assertEquals("Opened Form view", StatusDisplayer.getDefault().getStatusText());

        // From row 1 the first up reaches row 0 and the second is expected to stay there, not wrap
        // round.
        press(field, KeyEvent.VK_UP);
        press(field, KeyEvent.VK_UP);
        waitUntil("the first row is selected", () -> outline().getSelectedRow() == 0);
        press(field, KeyEvent.VK_ENTER);
        assertEquals("Opened Grid view", StatusDisplayer.getDefault().getStatusText());

        // Four downs from row 0 would run 1, 2, 3 and one past the end; the selection is expected
        // to stop at row 3.
        for (int i = 0; i < ALPHA_ROWS.size(); i++) {
            press(field, KeyEvent.VK_DOWN);
        }
        waitUntil("the last row stays selected", () -> outline().getSelectedRow() == ALPHA_ROWS.size() - 1);
    }

    @Test
    public void dividerAndColumnWidthsAreRestored() throws Exception {
        // Clearing the module's preferences first means values after the restart can only come
        // from this run's close.
        NbPreferences.forModule(FormView.class).clear();
        waitForRows(ALPHA_ROWS);
        onEdt(() -> {
            // The divider at 222 and the widths 333 and 111 differ from any default, so seeing
            // them after the restart shows they were stored.
            find(screen, JSplitPane.class).setDividerLocation(222);
            final ETableColumnModel columns = (ETableColumnModel) outline().getColumnModel();
            columns.getColumn(0).setPreferredWidth(333);
            columns.getColumn(2).setPreferredWidth(111);
            columns.setColumnHidden(columns.getColumn(1), true);
            // Closing in the same task is expected to store the layout before the projects close
            // and the screen starts again.
            screen.close();
            return null;
        });
        OpenProjects.getDefault().close(OpenProjects.getDefault().getOpenProjects());

        screen = start();
        waitUntil("the layout is restored", () -> find(screen, JSplitPane.class).getDividerLocation() == 222
                && outline().getColumnModel().getColumn(0).getPreferredWidth() == 333
                && outline().getColumnModel().getColumn(2).getPreferredWidth() == 111);
    }

    /**
     * alpha's folder is passed as an argument, and the tests rely on it being open from the start;
     * the dashboard is the shared server's page.
     */
    private WelcomeScreenTopComponent start() throws Exception {
        return Main.start("--dashboardURL=" + TestSupport.url("/dashboard.html"), alpha.getPath());
    }

    /**
     * An odd number of strings makes the last pair read one past the end, so it throws
     * ArrayIndexOutOfBoundsException.
     */
    private File project(final String name, final String... schemaFilesAndTexts) throws Exception {
        final File dir = folder.newFolder(name);
        for (int i = 0; i < schemaFilesAndTexts.length; i += 2) {
            Files.write(new File(dir, schemaFilesAndTexts[i]).toPath(),
                    schemaFilesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    private Outline outline() {
        return find(screen, Outline.class);
    }

    /**
     * Each row as its node's name and its three columns.
     */
    private void waitForRows(final List<String> expected) throws Exception {
        // Columns 1 to 3 hold Node.Property values, joined with " | ". An empty value, as for
        // Empty's data tree, leaves two spaces between the bars.
        waitUntil("the rows are " + expected, () -> {
            final List<String> rows = new ArrayList<>();
            for (int row = 0; row < outline().getRowCount(); row++) {
                final StringBuilder text = new StringBuilder(
                        Visualizer.findNode(outline().getValueAt(row, 0)).getDisplayName());
                for (int column = 1; column < 4; column++) {
                    text.append(" | ").append(((Node.Property<?>) outline().getValueAt(row, column)).getValue());
                }
                rows.add(text.toString());
            }
            return rows.equals(expected);
        });
    }

    private static void setText(final JTextField field, final String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    private static void press(final JTextField field, final int keyCode) throws Exception {
        onEdt(() -> {
            // Only KEY_PRESSED is sent, with no character, as navigation keys have, so the search
            // field is expected to act on key presses.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    keyCode, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }
}
