/*
 * One visit entry under the current user's visits, mapped by getter names and shown through
 * VisitorsHolder.
 */
package com.evrerex.colombiadating.Visitors;

import java.util.Date;

// MODEL OF A VISIT, users/{uid}/visits/{uid}

public class VisitorsClass {

    String user_visitor;
    String visit_nm;
    String visit_im;
    /**
     * Sort key of the visits list; documents without it are not listed.
     */
    Date user_visited;

    public VisitorsClass() {

    }

    public String getUser_visitor() {
        return user_visitor;
    }

    public String getVisit_nm() {
        return visit_nm;
    }

    public String getVisit_im() {
        return visit_im;
    }

    public Date getUser_visited() {
        return user_visited;
    }
}
