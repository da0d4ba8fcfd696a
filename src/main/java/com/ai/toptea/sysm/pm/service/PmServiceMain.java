/*
 * Command-line entry point that builds the Spring context from pm-service.xml and takes the
 * pmService bean. It calls the first public method whose name equals the first argument and whose
 * parameter count equals the number of remaining arguments, then prints the result.
 */
package com.ai.toptea.sysm.pm.service;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.alibaba.fastjson.JSON;

/**
 * 启动：建立Spring上下文，调用第一个参数指定的服务方法，其余参数为方法参数，结果以JSON输出
 */
public class PmServiceMain {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("用法：java -jar pm-service.jar 方法名 [参数...]");
			System.exit(2);
		}
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("pm-service.xml");
		try {
			Object service = context.getBean("pmService");
			Object[] params = Arrays.copyOfRange(args, 1, args.length);
			for (Method method : service.getClass().getMethods()) {
				// Only the name and the count are matched, and every argument is passed as a
				// String.
				if (method.getName().equals(args[0]) && method.getParameterTypes().length == params.length) {
					Object result = method.invoke(service, params);
					// A String result is printed as is; anything else is written as fastjson JSON.
					System.out.println(result instanceof String ? result : JSON.toJSONString(result));
					return;
				}
			}
			System.err.println("没有方法：" + args[0] + "，参数个数" + params.length);
			System.exit(2);
		} finally {
			context.close();
		}
	}
}
