// Stand-in for the host application's start, which can't be had: the short example main.
package com.im.ijc.host;

import com.im.ijc.welcome.ui.WelcomeScreenTopComponent;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.api.sendopts.CommandLine;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Starts the welcome screen as the host does: {@code [--dashboardURL=<url>] [project directory…]}.
 */
public final class Main {

    public static void main(final String[] args) throws Exception {
        start(args);
        EventQueue.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                // Disposing the window lets the screen store its layout.
                final JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosed(final WindowEvent e) {
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * Passes the options to the command line processors, opens the project directories, and
     * opens a welcome screen in the main window.
     *
     * @return the welcome screen
     */
    public static WelcomeScreenTopComponent start(final String... args)
            throws CommandException, IOException, InterruptedException, InvocationTargetException {
        final List<String> options = new ArrayList<String>();
        final List<Project> projects = new ArrayList<Project>();
        for (final String arg : args) {
            if (arg.startsWith("-")) {
                options.add(arg);
                continue;
            }
            final Project project = ProjectManager.getDefault().findProject(
                    FileUtil.toFileObject(FileUtil.normalizeFile(new File(arg))));
            if (project == null) {
                throw new IllegalArgumentException(NbBundle.getMessage(Main.class, "ERR_NotAProject", arg));
            }
            projects.add(project);
        }
        CommandLine.getDefault().process(options.toArray(new String[0]));
        OpenProjects.getDefault().open(projects.toArray(new Project[0]), false);
        final WelcomeScreenTopComponent[] screen = new WelcomeScreenTopComponent[1];
        EventQueue.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                final JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
                screen[0] = new WelcomeScreenTopComponent();
                frame.getContentPane().add(screen[0]);
                frame.setTitle(screen[0].getDisplayName());
                frame.setSize(1000, 700);
                screen[0].open();
            }
        });
        return screen[0];
    }

    private Main() {
    }
}
