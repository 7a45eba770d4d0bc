/*
 * Contract for storing and reading a shared TimeTableObject and for redirecting to a page by
 * index.
 */
package com.priratro.bmtc.listener;

import com.priratro.bmtc.pojo.TimeTableObject;

public interface TimeTableListener {

    void setTimeTableInformation(TimeTableObject timeTableObject);

    TimeTableObject getTimeTableInformation();

    void redirectPage(int i);
}
