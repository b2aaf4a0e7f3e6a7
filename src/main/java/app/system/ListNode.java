/*
 * Singly linked node holding an int index and a value.
 */
package app.system;

class ListNode
{
    int index;
    Object value;
    ListNode next;
}
