// Stand-in for the host's basic-driver module (com.tridium.basicdriver.util), written from this module's calls only.
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BPollFrequency;

/**
 * Something a basic network's poll scheduler polls once subscribed: poll()
 * is called again and again, as often as its poll frequency says.
 */
public interface BIBasicPollable
{
  /** How often to poll: the scheduler maps it to its fast, normal or slow rate. */
  BPollFrequency getPollFrequency();

  /** Reads what this pollable shows from its device. */
  void poll();
}
