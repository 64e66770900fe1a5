/*
 * Starts the program: it picks a Swing look and feel, allows only one running copy by locking a
 * file in the working directory, then creates Main on the event dispatch thread. Main's
 * constructor calls init on its four components only after all four exist, and shutdown tears them
 * down before exiting, which runs the hook that releases and deletes the lock file.
 */
package com.valdetra.sinktwice;

import com.valdetra.sinktwice.game.GameScreen;
import com.valdetra.sinktwice.music.MelodyPlayer;
import com.valdetra.sinktwice.ui.GameFrame;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class Main
{
  // Initialized in declaration order, destroyed in reverse order.
  public final Preferences settings = new Preferences(this);
  public final GameScreen  game     = new GameScreen(this);
  public final MelodyPlayer sound   = new MelodyPlayer(this);
  public final GameFrame   display  = new GameFrame(this);

  public static final void main(final String[] args)
  {
    // The first look and feel that can be installed wins.
    NAMES:
    for ( String name : new String[]{ "Nimbus", "Windows", "System", "CrossPlatform" } )
    {
      for ( UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels() )
      {
        if ( info.getName().equalsIgnoreCase(name) )
        {
          try
          {
            UIManager.setLookAndFeel(info.getClassName());
            break NAMES;
          }
          catch ( Exception ignored )
          {
            // A failing setLookAndFeel leaves only the inner loop, so the next preferred name is
            // tried; success exits both loops.
            break;
          }
        }
      }
    }

    // Single-instance lock.
    final File file = new File("SINGLEINSTANCELOCK");
    try
    {
      final RandomAccessFile lockFile = new RandomAccessFile(file, "rw");
      // tryLock returns null when another process holds the lock, which sends a second copy to the
      // else branch.
      final FileLock lock = lockFile.getChannel().tryLock();
      if ( lock != null )
      {
        // Registered only when this process owns the lock; it runs on System.exit, including the
        // call in shutdown.
        Runtime.getRuntime().addShutdownHook(
          new Thread
          (
            () ->
            {
              try
              {
                lock.release();
                lockFile.close();
                if ( !file.delete() )
                  System.err.print("Could not delete single-instance-lock file for some reason. If it's locked by another application, then you'll probably get a false \"this application is already running\" message because of that.");
              }
              catch ( Exception e )
              {
                e.printStackTrace();
              }
            }
          )
        );
      }
      else
      {
        JOptionPane.showMessageDialog(null, "An instance of this program is already running. (Nothing bad happened.)", "One instance only, please.", JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      System.exit(-1);
    }

    SwingUtilities.invokeLater(() -> new Main());
  }

  /**
   * All four fields are assigned before the first init call, since field initializers run before
   * this body.
   */
  private Main()
  {
    settings.init();
    game.init();
    sound.init();
    display.init();
  }

  public final void shutdown()
  {
    display.destroy();
    sound.destroy();
    game.destroy();
    settings.destroy();

    System.out.println("Bye.");

    System.exit(0);
  }
}
