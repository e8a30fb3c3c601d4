/*
 * Callback whose single method receives a task's result as an untyped Object.
 */
package mami.pregnant.growth.control;

public interface OnSimpleTaskAction
{
	void OnAction(Object result);
}
