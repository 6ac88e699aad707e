package com.norbetro.daemon.service;

import com.norbetro.daemon.DaemonService;

/**
 * The service of the second daemon process (":pushservice"); it runs like DaemonService.
 */
public class RemoteDaemonService extends DaemonService {
}
