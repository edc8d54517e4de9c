/*
 * Generates numeric ids, and derives string ids from the longs. The prepare variant hands out ids
 * from reserved blocks: subclasses reserve a block in onPrepare and report it through doPrepare,
 * and nextLong refills when a block is used up.
 */
package com.renrilia.uid;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * <code>IdGenerator</code>
 */
public interface IdGenerator {

    /** 获取下一个ID */
    String nextId();

    /** 获取下一个ID */
    long nextLong();

    public abstract static class Abstract implements IdGenerator, XMLConfigurable, Configurable {

        protected static final Logger LOG = LoggerFactory.getLogger(Abstract.class.getName());

        @Override
        public String nextId() {
            // String ids are the decimal form of nextLong, so both forms share one sequence.
            return String.valueOf(this.nextLong());
        }

        @Override
        public void configure(Element e, Properties p) {
            // Wraps the XML element as properties layered over the parent ones, then reuses the
            // properties-based configure.
            Properties props = new XmlElementProperties(e, p);
            this.configure(props);
        }

    }

    public abstract static class Prepare extends Abstract {

        private volatile long start   = 0L;
        private volatile long end     = 0L;
        private volatile long current = 0L;
        private          long capacity   = 10L;

        @Override
        public void configure(Properties p) {
            this.capacity = PropertiesConstants.getLong(p, "capacity", this.capacity);
            // Reserves the first block right after reading the capacity, which defaults to 10.
            this.onPrepare(this.current, this.capacity);
        }

        @Override
        public synchronized long nextLong() {
            // Blocks are half-open. After doPrepare(0, 10), calls return 0 to 9. The eleventh call
            // sees current 10 >= end, calls onPrepare(10, 10), and continues from the new start.
            // Before any block exists, all three fields are 0, so the first call prepares a block.
            if(this.current >= this.end) {
                this.onPrepare(this.current, this.capacity);
                this.current = this.start;
            }
            return this.current++;
        }

        /**
         * 实现类预分区区段，然后需要调用 doPrepare方法
         * @param start 起始区间
         * @param size  区间长度
         */
        public abstract void onPrepare(long start, long size);

        /**
         * 分配预加载的Id
         * @param start 起始编号
         * @param end   结束编号
         */
        protected void doPrepare(long start, long end) {
            this.start = start;
            this.current = start;
            this.end = end;
        }

    }

}
