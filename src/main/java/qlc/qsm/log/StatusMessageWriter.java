/*
 * Receives one status line; SocketStatusWriter calls show on each registered writer.
 */
package qlc.qsm.log;

interface StatusMessageWriter {
     void show(String s);
 }
