/*
 * Runs the full Presentations constructor setup, then sets the inherited launchCount to 203.
 */
package garlera.applications.presentations.hdtrial;

import garlera.applications.presentations.Presentations;

public class PresentationsHDTrial extends Presentations {

  public PresentationsHDTrial() {
    super();
    launchCount = 203;
  }
}
