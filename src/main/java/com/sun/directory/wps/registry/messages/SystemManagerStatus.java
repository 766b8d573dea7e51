package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.Parameters;

/**
 * This keep tracks of the system status.
 */
public class SystemManagerStatus
            extends Parameters {}
