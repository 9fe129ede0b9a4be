/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.workflow.webservices;

/** The host's web-service form of a request; the library only names the type. */
public class WorkflowRequestInfo {
}
