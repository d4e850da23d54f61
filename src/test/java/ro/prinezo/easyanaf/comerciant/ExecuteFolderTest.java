/*
 * Checks that a folder_tosend which does not exist produces a red log message naming that folder.
 */
package ro.prinezo.easyanaf.comerciant;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job 4: easyanaf_execute.properties naming a folder_tosend that does not exist.
 */
class ExecuteFolderTest
{
   @Test
   void missingFolderShowsRedMessage() throws Exception
   {
      // The message expected below names nu_exista without the spaces written around it here.
      Main main = Gui.start("folder_tosend= nu_exista \ndestination_email=contabil@example.ro\n");
      assertTrue(Gui.log(main).contains("<font color=\"red\">Folderul nu_exista nu exista sau nu e un director"));
   }
}
