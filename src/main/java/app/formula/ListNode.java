/*
 * Doubly linked list node holding one value and its neighbours.
 */
package app.formula;

/**
 * 链表结点
 *
 */
class ListNode
{
	ListNode next;
	ListNode prev;
	Object   value;
}
