package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * This interface is used to group results which return information related to
 * a particular user refresh instance for simpler handling.
 *
 */
public interface UserRefreshResult
   extends Serializable
{
    // Intentionally empty.
}
