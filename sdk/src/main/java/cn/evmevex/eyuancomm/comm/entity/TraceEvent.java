/*
 * An empty final event type that holds no data and cannot be subclassed.
 */
package cn.evmevex.eyuancomm.comm.entity;

public final class TraceEvent {
}
